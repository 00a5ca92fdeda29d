package com.lorvoria.editlive.common;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/** Lookups over HTML document elements. */
public final class ElementUtils {
    private ElementUtils() {}

    /** The element's HTML tag, or null. */
    public static HTML.Tag getTag(final Element element) {
        return ElementUtil.getTag(element);
    }

    /** The element itself or its nearest ancestor with the tag, or null. */
    public static Element findAncestor(final HTML.Tag tag, final Element element) {
        return ElementUtil.findSection(tag, element);
    }

    /** The table cell (td or th) holding the element, or null. */
    public static Element getCell(final Element element) {
        final Element td = findAncestor(HTML.Tag.TD, element);
        return td != null ? td : findAncestor(HTML.Tag.TH, element);
    }

    /** The element itself or its first descendant (depth first) with the tag, or null. */
    public static Element findDescendant(final HTML.Tag tag, final Element element) {
        // The element itself counts, so searching a table for TABLE returns that table.
        if (getTag(element) == tag) {
            return element;
        }
        // Depth first in child order, so the first match in document order wins.
        for (int i = 0; i < element.getElementCount(); i++) {
            final Element found = findDescendant(tag, element.getElement(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Blocks whose text is written as it is (pre, textarea), or no block at all. */
    public static boolean isIgnoredBlock(final Element element) {
        // null counts as ignored, so callers need no null check of their own.
        return element == null || getTag(element) == HTML.Tag.PRE || getTag(element) == HTML.Tag.TEXTAREA;
    }

    /** The element's index among its parent's children, or -1. */
    public static int indexInParent(final Element element) {
        final Element parent = element.getParentElement();
        // A root has no parent and gives -1, as does an element its parent does not list.
        for (int i = 0; parent != null && i < parent.getElementCount(); i++) {
            // Compared by identity, not equals.
            if (parent.getElement(i) == element) {
                return i;
            }
        }
        return -1;
    }
}
