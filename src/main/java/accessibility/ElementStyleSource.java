/*
 * Wraps an element so that it reports a given attribute set in place of its own. Every structural
 * query (document, parent, name, offsets, children, leaf status) is forwarded to the wrapped
 * element. The substitute attributes are passed to the superclass, and getAttributes returns the
 * wrapper itself.
 */
package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;

/** An element seen with other attributes, for the style sheet's translation of HTML attributes to CSS. */
public final class ElementStyleSource extends MutableStyleSet implements Element
{
    private final Element element;

    public ElementStyleSource(Element element, MutableAttributeSet attributes)
    {
        super(attributes);
        this.element = element;
    }

    public Document getDocument() { return element.getDocument(); }
    public Element getParentElement() { return element.getParentElement(); }
    public String getName() { return element.getName(); }
    /**
     * Returning this instead of element.getAttributes() is what makes style code see the
     * substituted attributes.
     */
    public AttributeSet getAttributes() { return this; }
    public int getStartOffset() { return element.getStartOffset(); }
    public int getEndOffset() { return element.getEndOffset(); }
    public int getElementIndex(int offset) { return element.getElementIndex(offset); }
    public int getElementCount() { return element.getElementCount(); }
    public Element getElement(int index) { return element.getElement(index); }
    public boolean isLeaf() { return element.isLeaf(); }
}
