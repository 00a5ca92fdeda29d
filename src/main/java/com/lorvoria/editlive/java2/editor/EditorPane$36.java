package com.lorvoria.editlive.java2.editor;

import accessibility.Binding;

import java.awt.Insets;

final class EditorPane$36 implements Binding
{
    private EditorPane editor;

    EditorPane$36(EditorPane editor)
    {
        this.editor = editor;
    }

    @Override
    public final void accept(Object top)
    {
        // The top margin is the given value; the other sides are always zero.
        editor.textArea.setMargin(new Insets(((Integer)top), 0, 0, 0));
        // Tells the root view its preferred size changed so layout picks up the new margin.
        editor.pane.rootView().preferenceChanged(null, false, true);
    }
}
