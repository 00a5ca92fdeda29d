package accessibility;

import com.lorvoria.editlive.common.ElementUtils;

import javax.swing.text.html.HTMLDocument;

/** Finds whether a document position lies in a table. */
public final class TableLocator {
    private TableLocator() {}

    /** Whether the paragraph at the offset is inside a table cell. */
    public static boolean isInTable(final HTMLDocument document, final int offset) {
        // Decided by the paragraph containing the offset; a null cell means not in a table.
        return ElementUtils.getCell(document.getParagraphElement(offset)) != null;
    }
}
