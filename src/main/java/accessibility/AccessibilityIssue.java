package accessibility;

import javax.swing.text.Element;
import javax.swing.text.Position;

/** A rule found failing (or to check by hand) at a place in the document. */
public final class AccessibilityIssue
{
    public final Position position;
    public final Element element;
    public final AccessibilityCheck check;

    private AccessibilityIssue(Position position, Element element, AccessibilityCheck check)
    {
        this.position = position;
        this.element = element;
        this.check = check;
    }

    /**
     * All three values are stored as given; none is checked for null.
     */
    public static AccessibilityIssue create(Position position, Element element, AccessibilityCheck check)
    {
        return new AccessibilityIssue(position, element, check);
    }
}
