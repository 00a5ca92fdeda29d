/*
 * Merges a pasted HTML table into the table around the caret by parsing the data into a TableGrid,
 * pasting it into a grid model of the target table and replacing the target's HTML with the
 * result. Each case it does not handle ends in PasteFailedException, which tells the caller to
 * insert the content normally: caret outside a table, data that is not a single table, or a row
 * paste of the wrong width.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.ElementUtils;
import com.lorvoria.editlive.java2.editor.LorvoriaHtmlDocument;
import com.lorvoria.editlive.java2.editor.LorvoriaHtmlEditorKit;

import java.awt.Rectangle;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class TablePasteHandler
{
    private static final Log log = LogFactory.getLog(TablePasteHandler.class);

    private final EditorContext config;

    public TablePasteHandler(final EditorContext config)
    {
        this.config = config;
    }

    public final void paste(
            final EditableTextComponent editor,
            final String data,
            final boolean wholeTable)
    {
        // A null editor counts as not in a table, so the paste is not intercepted.
        final boolean renderedInTable = (editor != null) && TableLocator.isInTable(
                (HTMLDocument) editor.getDocument(),
                editor.getCaretPosition());

        // A whole table pasted inside a table is only handled here when the selection is not exactly one cell
        final boolean intercept = (wholeTable && renderedInTable)
                ? editor.getTableCaret().getSelectedCells().size() != 1
                : renderedInTable;

        if (intercept) {

            //--------------------------------------------------
            // PARSE PASTED TABLE
            //--------------------------------------------------
            final TableGrid srcTable = getInputTable(data);
            // Data that parses but holds no single table is not intercepted either.
            if (srcTable == null) {
                log.debug("Not a table, pasting normally.");
                throw new PasteFailedException();
            }

            //--------------------------------------------------
            // SETUP WORKING COPY OF TARGET TABLE FOR OUPUT
            //--------------------------------------------------
            final LorvoriaHtmlDocument document = (LorvoriaHtmlDocument) editor.getDocument();

            final Element curElement = document.getParagraphElement(editor.getCaretPosition());

            // The target is the TABLE ancestor of the paragraph at the caret, modelled as a grid
            // for editing.
            final Element table = ElementUtils.findAncestor(HTML.Tag.TABLE, curElement);
            final TableGrid destTable = new TableGrid(table);

            // The caret's cell gives the origin, with x as its grid column and y as its grid row.
            final Rectangle locationRect = destTable.find(ElementUtils.getCell(document.getParagraphElement(editor.getCaretPosition())));
            final int originRow = locationRect.y;
            final int originCol = locationRect.x;

            //--------------------------------------------------
            // COMPARE PASTE MODE AND SELECTION
            //--------------------------------------------------
            final TableCaret caret = (TableCaret) editor.getCaret();

            // While the caret is in cell-selection mode the source is pasted at the caret's cell.
            if (caret.isSelectingCells()) {
                destTable.pasteAtCell(srcTable, caret.getCell());
            } else {
                // Cells the caret reports as selected are reselected and the source pasted at the
                // caret's cell.
                final HashSet elements = caret.getSelectedCells();
                boolean selected = false;

                if (!elements.isEmpty()) {
                    caret.selectCells(elements);
                    selected = true;
                }

                // With no selection the shape decides: a single column goes in as columns at the
                // caret column, anything else as rows at the caret row. For example, a 2x4 source
                // fits a 4-column table, while a 2x3 source throws.
                if (!selected) {
                    if (srcTable.getDisplayRows() == 1) {
                        copyTableRows(destTable, srcTable, originRow);
                    } else if (srcTable.getDisplayColumns() == 1) {
                        destTable.pasteColumns(srcTable, originCol);
                    } else {
                        copyTableRows(destTable, srcTable, originRow);
                    }
                } else {
                    destTable.pasteAtCell(srcTable, caret.getCell());
                }
            }

            //--------------------------------------------------
            // REPLACE EXISTING TABEL WITH THE GENERATED VERSION
            //--------------------------------------------------
            try {
                // A failure while replacing the table is only logged, so the caller does not fall
                // back to normal insertion.
                document.setOuterHTML(table, destTable.toHtml());
            } catch (Exception e) {
                log.error("Failed to paste into table.", e);
            }
        } else {
            throw new PasteFailedException();
        }
    }

    /**
     * Returns a grid only when the parsed body holds exactly a table, or an implied block followed
     * by a table; any other shape gives null, and any exception while filtering or parsing becomes
     * PasteFailedException.
     */
    private TableGrid getInputTable(final String data)
    {
        TableGrid srcTable = null;
        try {
            final HtmlFilter htmlProcessor = new HtmlFilter(config);
            final String processed = htmlProcessor.filter(data);
            final LorvoriaHtmlEditorKit editorKit = new LorvoriaHtmlEditorKit(config, null, null);
            final LorvoriaHtmlDocument doc = (LorvoriaHtmlDocument) editorKit.createDefaultDocument();
            // Wrapping the fragment in html and body lets the kit parse it as a whole document so
            // the body element can be found.
            Reader reader = new StringReader("<html><head></head><body>" + processed + "</body></html>");
            editorKit.read(reader, doc, 0);
            final Element rootElement = doc.getDefaultRootElement();
            final Element body = ElementUtils.findDescendant(HTML.Tag.BODY, rootElement);

            if (body.getElementCount() == 1 && ElementUtils.getTag(body.getElement(0)) == HTML.Tag.TABLE) {
                srcTable = new TableGrid(body.getElement(0));
            } else if (body.getElementCount() == 2 &&
                       ElementUtils.getTag(body.getElement(0)) == HTML.Tag.IMPLIED && ElementUtils.getTag(body.getElement(1)) == HTML.Tag.TABLE) {
                srcTable = new TableGrid(body.getElement(1));
            }
        } catch (Exception e) {
            log.debug("Failed to build model from data.", e);
            throw new PasteFailedException();
        }
        return srcTable;
    }

    /**
     * Rows are pasted only when source and destination have the same number of display columns.
     */
    private static void copyTableRows(final TableGrid destTable,
                                      final TableGrid srcTable,
                                      final int startRow)
    {
        //must be same width
        if (srcTable.getDisplayColumns() == destTable.getDisplayColumns()) {
            destTable.pasteRows(srcTable, startRow);
        } else {
            throw new PasteFailedException();
        }
    }
}
