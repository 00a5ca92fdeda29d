package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/** Drops blank class and id attributes from a new branch element (see LeafAttributeFilter). */
public final class BranchAttributeFilter
{
    private BranchAttributeFilter() { }

    /** {@code parent} is where the element goes (null for the root); the rule needs only the attributes. */
    public static AttributeSet filter(Element parent, AttributeSet attributes)
    {
        // A null set stays null; the parent is never looked at.
        return attributes == null ? null : LeafAttributeFilter.stripBlank(attributes);
    }
}
