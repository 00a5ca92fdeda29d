package com.lorvoria.editlive.java2.editor;

import accessibility.LazyValue;

final class EditorPane$1 implements LazyValue
{
    private EditorPane editor;

    EditorPane$1(EditorPane editor)
    {
        this.editor = editor;
    }

    @Override
    public final Object get()
    {
        // Builds the parser and editor document on first use; later gets reuse the cached parser.
        final CallbackParser parser = CallbackParser.create(editor.kit, editor.model);
        editor.editorDocument = editor.createEditorDocument(parser);
        editor.editorDocument.setParser(parser.getParser());
        editor.editorDocument.setTokenThreshold(100);
        // Loading is finished only once, on the first call, if the editor was not yet ready.
        if (!editor.isReady())
            editor.finishLoading();

        return parser;
    }
}
