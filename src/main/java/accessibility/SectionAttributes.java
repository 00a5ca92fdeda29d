package accessibility;

import java.util.Map;

/** A section's width, float and id as the dialog edits them; an absent key means unset. */
public final class SectionAttributes
{
    private final Map<Object, Object> attributes;

    public SectionAttributes(Map<Object, Object> attributes)
    {
        // The map is kept, not copied, and the dialog writes its edits straight into it.
        this.attributes = attributes;
    }

    public Map<Object, Object> attributes()
    {
        return attributes;
    }
}
