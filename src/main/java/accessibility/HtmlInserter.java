/*
 * Replaces the text component's current selection with HTML through the document modifier: it
 * reads the selection bounds, removes the selected range when there is one, then inserts the HTML
 * where the selection started.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.DocumentModifier;

import javax.swing.text.BadLocationException;

/** Inserts HTML over a text component's selection through the document modifier. */
public final class HtmlInserter {
    private HtmlInserter() {}

    public static void insert(final EditableTextComponent pane, final DocumentModifier modifier, final String html) {
        final int start = pane.getSelectionStart();
        final int end = pane.getSelectionEnd();
        try {
            // With only a caret the start and end are equal, so nothing is removed and the HTML
            // goes in at the caret.
            if (end > start) {
                modifier.remove(start, end);
            }
            modifier.insertHtml(start, html);
        } catch (BadLocationException e) {
            // A bad offset from either step is rethrown unchecked, so callers need not declare
            // BadLocationException.
            throw new IllegalStateException("Selection outside the document.", e);
        }
    }
}
