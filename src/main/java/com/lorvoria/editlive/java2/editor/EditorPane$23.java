package com.lorvoria.editlive.java2.editor;

import accessibility.Task;
import accessibility.TagSearch;

final class EditorPane$23 extends Task
{
    private String html;
    private EditorPane editor;

    EditorPane$23(EditorPane editor, String html)
    {
        this.editor = editor;
        this.html = html;
    }

    @Override
    public final void run()
    {
        // A new editor document is created before text is set, so old content is not reused; it
        // keeps the read-only state of the document it replaces.
        final boolean editable = editor.editorDocument.isEditable();
        editor.editorDocument = editor.createEditorDocument(editor.document);
        editor.setDocumentText(editor.editorDocument, editorString(html, editor.kit.direction()));
        editor.editorDocument.setEditable(editable);
    }

    // Adds the text direction as a dir attribute on the body tag.
    private String editorString(String html, String dir)
    {
        // Html is returned unchanged when direction is off, no direction is known, or there is no
        // body tag or it is never closed by a '>'.
        if (!editor.directionSetting.isEnabled() || dir == null || TagSearch.find("<body", html.toLowerCase()) < 0)
            return html;

        final String lHtml = html.toLowerCase();
        final int bIndex = TagSearch.find("<body", lHtml);
        // Inserts before the first '>' after "<body", e.g. "<body class=x>" becomes "<body class=x
        // dir='rtl'>".
        final int closeBody = lHtml.indexOf('>', bIndex);
        if (closeBody < 0)
            return html;
        return html.substring(0, closeBody) + " dir='" + dir.toLowerCase() + '\'' + html.substring(closeBody);
    }
}
