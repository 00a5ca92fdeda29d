package com.lorvoria.editlive.common;

import com.lorvoria.editlive.java2.editor.EditorPane;

import accessibility.EventBus;
import accessibility.LazyValue;

/** The page's content as the editor pane holds it ("" while there is no pane). */
public final class PageState {
    private final LazyValue<EditorPane> pane;

    public PageState(final LazyValue<EditorPane> pane, final EventBus bus) {
        this.pane = pane;
    }

    public String getContent() {
        // The pane is asked for on every call instead of being kept, so a pane that appears later
        // is seen.
        final EditorPane p = pane.get();
        // The view's text is the written HTML, not the model's raw characters.
        return p == null ? "" : p.getView().getText();
    }

    /** Loads the HTML into the pane; does nothing while there is none. */
    public void setContent(final String html) {
        final EditorPane p = pane.get();
        if (p != null) {
            p.setText(html);
        }
    }
}
