package com.lorvoria.editlive.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/** Questions about the HTML elements of a document. */
public final class ElementUtil
{
    private ElementUtil() { }

    /** The body element, where the document's content starts; the root when there is none. */
    public static Element getContentElement(Document document)
    {
        Element root = document.getDefaultRootElement();
        // Only the root's direct children are searched, so a body nested deeper is not found.
        for (int i = 0; i < root.getElementCount(); i++) {
            if (getTag(root.getElement(i)) == HTML.Tag.BODY) {
                return root.getElement(i);
            }
        }
        return root;
    }

    /** The element itself or its nearest ancestor with the tag, or null. */
    public static Element findSection(HTML.Tag tag, Element element)
    {
        Element e = element;
        // The element itself is checked first. A null element gives null.
        while (e != null && getTag(e) != tag) {
            e = e.getParentElement();
        }
        return e;
    }

    /** The element's tag, or null when its name is not a tag. */
    public static HTML.Tag getTag(Element element)
    {
        return HtmlUtils.getTag(element.getAttributes());
    }

    /** The tag whose style rule, with the element's class and id, applies to elements with these attributes. */
    public static HTML.Tag getClassTag(AttributeSet attributes)
    {
        // The name is cast directly. A name that is not an HTML.Tag throws ClassCastException,
        // where getTag would give null.
        return (HTML.Tag)attributes.getAttribute(StyleConstants.NameAttribute);
    }

    /** Table cells take their borders from the table. */
    public static boolean isBordered(Element element)
    {
        final HTML.Tag tag = getTag(element);
        return tag == HTML.Tag.TD || tag == HTML.Tag.TH;
    }

    /** The nearest enclosing table, or null. */
    public static Element getTable(Element element)
    {
        // The search starts at the parent, so a table finds its enclosing table, not itself.
        return findSection(HTML.Tag.TABLE, element.getParentElement());
    }

    /** A table starts a new alignment: it does not inherit text-align. */
    public static boolean isAlignmentBlock(Element element)
    {
        return getTag(element) == HTML.Tag.TABLE;
    }
}
