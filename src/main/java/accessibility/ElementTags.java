package accessibility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;

/** Reads an element's attributes as an ordered stack of entries, outer embedded tags first. */
public final class ElementTags
{
    private ElementTags() { }

    /**
     * Entries come in the order the set gives its names. An empty set gives an empty array.
     */
    public static TagEntry[] entriesOf(AttributeSet attributes)
    {
        final List<TagEntry> entries = new ArrayList<TagEntry>();
        final Enumeration<?> names = attributes.getAttributeNames();
        while (names.hasMoreElements()) {
            final Object name = names.nextElement();
            entries.add(new TagEntry(name, attributes.getAttribute(name)));
        }
        return entries.toArray(new TagEntry[entries.size()]);
    }
}
