package com.lorvoria.editlive.java2.editor.lists;

import com.lorvoria.editlive.common.ElementUtils;

import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/** The list structure around a text pane's caret. */
public final class ListContext {
    private final Element paragraph;

    private ListContext(final Element paragraph) {
        this.paragraph = paragraph;
    }

    public static ListContext forPane(final JTextPane pane) {
        // The paragraph is fixed when the context is made. Later caret moves do not change it.
        return new ListContext(pane.getStyledDocument().getParagraphElement(pane.getCaretPosition()));
    }

    /** Whether list items inserted here need a list around them: the caret is in no ul or ol. */
    public boolean requiresListWrapper() {
        // A paragraph under either kind of list needs no wrapper. A list nested in the other kind
        // counts as inside a list.
        return ElementUtils.findAncestor(HTML.Tag.UL, paragraph) == null && ElementUtils.findAncestor(HTML.Tag.OL, paragraph) == null;
    }
}
