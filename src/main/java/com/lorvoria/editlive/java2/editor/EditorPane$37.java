package com.lorvoria.editlive.java2.editor;

import accessibility.Binding;
import accessibility.EditorController;
import accessibility.Listener;

final class EditorPane$37 implements Binding
{
    private EditorPane editor;

    EditorPane$37(EditorPane editor)
    {
        this.editor = editor;
    }

    @Override
    public final void accept(Object listener)
    {
        final Listener obsListener = (Listener)listener;
        obsListener.attach(editor.pane);
        editor.model.addListener(obsListener);
        // The controller needs the attached listener, so it is created only after attach and
        // addListener.
        editor.controller = new EditorController(editor.pane, obsListener, editor.kit.settings,
                                                 editor.config.getSettings());
        // Initialisation runs now only when auto start is configured; the editor state is updated
        // in both cases.
        if (editor.config.isAutoStart())
            editor.initialize();

        EditorPane.updateEditorState(editor);
    }
}
