/*
 * An HTMLDocument that passes the attributes of each new branch element, together with its parent,
 * through BranchAttributeFilter, and those of each new leaf through LeafAttributeFilter, before
 * HTMLDocument builds the element.
 */
package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class CleanHtmlDocument extends HTMLDocument
{

    public CleanHtmlDocument(StyleSheet styles)
    {
        super(styles);
    }

    public final Element createBranchElement(Element parent, AttributeSet a)
    {
        return super.createBranchElement(parent, BranchAttributeFilter.filter(parent, a));
    }

    public final Element createLeafElement(final Element parent, AttributeSet a, int start, int end)
    {
        // Null leaf attributes skip the filter and go to HTMLDocument unchanged.
        if (a != null)
        {
            a = LeafAttributeFilter.filter(a);
        }
        return super.createLeafElement(parent, a, start, end);
    }
}
