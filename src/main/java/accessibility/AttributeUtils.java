/*
 * Factory helpers that each return a new MutableStyleSet, either empty or seeded from a given set.
 * A scan picks out the CSS attributes whose value text contains "!important".
 */
package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/** Attribute sets for the editor's style sheet. */
public final class AttributeUtils
{
    private AttributeUtils() { }

    /** A mutable copy of the given set. */
    public static MutableAttributeSet createLargeSet(AttributeSet set)
    {
        // createLargeSet, copyOf and copyAttributes all build the same new MutableStyleSet from
        // the argument and differ only in name.
        return new MutableStyleSet(set);
    }

    public static MutableAttributeSet newSet()
    {
        return new MutableStyleSet();
    }

    public static MutableAttributeSet copyOf(AttributeSet set)
    {
        return new MutableStyleSet(set);
    }

    public static MutableAttributeSet copyAttributes(AttributeSet set)
    {
        return new MutableStyleSet(set);
    }

    /** The CSS attributes of the set whose value is marked !important. */
    public static java.util.List<Object> getImportantCssAttributes(AttributeSet set)
    {
        final java.util.List<Object> important = new java.util.ArrayList<Object>();
        for (java.util.Enumeration<?> names = set.getAttributeNames(); names.hasMoreElements();) {
            final Object key = names.nextElement();
            // Values are matched through String.valueOf, so a null value reads as "null" and never
            // qualifies. For example, "red !important" qualifies and "red" does not.
            if (key instanceof javax.swing.text.html.CSS.Attribute && String.valueOf(set.getAttribute(key)).contains("!important")) {
                important.add(key);
            }
        }
        return important;
    }
}
