package accessibility;

/** A style class to choose for an element; the empty choice has no value. */
public final class ClassOption
{
    private final String selector;

    public ClassOption(String selector)
    {
        this.selector = selector;
    }

    /** The class name of the selector ("div.note" gives "note"), or null for the empty choice. */
    public String getValue()
    {
        // With no '.', indexOf gives -1, so the whole selector is the value: "note" stays "note".
        return selector == null ? null : selector.substring(selector.indexOf('.') + 1);
    }

    public String getSelector()
    {
        return selector;
    }

    @Override
    public String toString()
    {
        // The empty choice shows as a blank entry, not "null".
        return selector == null ? "" : selector;
    }
}
