package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

/** Inserts a table after the caret's paragraph on event 241, which carries its size as Dimension(columns, rows). */
public final class TablePlugin implements EditorPlugin {
    @Override
    public void attach(final EditableTextComponent pane, final EventBus bus) {
        bus.addListener(new EventListener() {
            @Override
            public void raiseEvent(final TextEvent event) {
                // Other events, or 241 without a Dimension, are ignored.
                if (event.getActionCommand() == 241 && event.getExtraObject() instanceof Dimension) {
                    insert((HTMLDocument) pane.getDocument(), pane.getCaretPosition(), (Dimension) event.getExtraObject());
                }
            }
        });
    }

    /**
     * Width is the column count and height the row count; zero for either gives no cells.
     */
    static void insert(final HTMLDocument doc, final int offset, final Dimension size) {
        final StringBuilder html = new StringBuilder("<table border=\"1\" width=\"100%\">");
        for (int r = 0; r < size.height; r++) {
            html.append("<tr>");
            for (int c = 0; c < size.width; c++) {
                // A non-breaking space, so each new cell has content.
                html.append("<td>&nbsp;</td>");
            }
            html.append("</tr>");
        }
        try {
            // Goes after the caret's whole paragraph, not at the caret.
            doc.insertAfterEnd(doc.getParagraphElement(offset), html.append("</table>").toString());
        } catch (final BadLocationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
