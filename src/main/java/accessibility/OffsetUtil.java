package accessibility;

import com.lorvoria.editlive.java2.editor.operation.OperationManager;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** Offsets in the document as its reader sees them: words removed under change tracking do not count. */
public final class OffsetUtil {
    private OffsetUtil() {
    }

    /** The length of the document's text up to the offset. */
    public static int length(final Document document, final OperationManager operations, final int offset) {
        try {
            // Counts text from the start of the document. An offset past the end surfaces as
            // IllegalArgumentException.
            return operations.excludeRemovedWords(0, document.getText(0, offset)).length();
        } catch (final BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int length(final Document document, final OperationManager operations) {
        // The visible length of the whole document.
        return length(document, operations, document.getLength());
    }
}
