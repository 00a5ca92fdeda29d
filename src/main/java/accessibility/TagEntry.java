package accessibility;

/** One attribute of an element, in order: an embedded tag with its attribute set, or a name and value. */
public final class TagEntry
{
    private final Object key;
    private final Object value;

    /**
     * Neither key nor value is checked, so either may be null.
     */
    public TagEntry(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public Object getKey() { return key; }

    public Object getValue() { return value; }
}
