/*
 * Splits transfer work: imports go through the paste handler, and exports are passed to the
 * wrapped exporter. An import is accepted only into an editable EditableTextComponent offering a
 * flavor the FlavorSelector picks, or a file list. A drag saves its selected range in
 * createTransferable; importData refuses drops inside that range, and exportDone removes the range
 * after a move and then clears it. The range lives in instance fields, so a handler tracks one
 * drag at a time.
 */
package accessibility;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * The editor text component's transfer handler: pastes and drops take the flavor FlavorSelector
 * picks (or a plain file list) into the PasteHandler; copies and drags come from the former handler.
 */
public final class PasteTransferHandler extends TransferHandler {
    private final PasteHandler pasteHandler;
    private final TransferHandler exporter;
    /**
     * Document Positions rather than ints, so the range shifts with edits made before exportDone
     * removes it.
     */
    private Position dragStart;
    private Position dragEnd;

    public PasteTransferHandler(final PasteHandler pasteHandler, final TransferHandler exporter) {
        this.pasteHandler = pasteHandler;
        this.exporter = exporter;
    }

    @Override
    public boolean canImport(final TransferSupport support) {
        return support.getComponent() instanceof EditableTextComponent
            && ((EditableTextComponent) support.getComponent()).isEditable() && flavor(support, false) != null;
    }

    @Override
    public boolean importData(final TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        final EditableTextComponent editor = (EditableTextComponent) support.getComponent();
        if (support.isDrop()) {
            final int index = ((JTextComponent.DropLocation) support.getDropLocation()).getIndex();
            // A drop inside the dragged range, ends included, is refused: dragging offsets 5 to 9
            // and dropping at 5, 7 or 9 returns false.
            if (dragStart != null && index >= dragStart.getOffset() && index <= dragEnd.getOffset()) {
                return false;
            }
            editor.setCaretPosition(index);
        }
        // The flavor is chosen again, this time with logging; canImport has already shown it is
        // not null.
        pasteHandler.paste(editor, flavor(support, true), support.getTransferable());
        return true;
    }

    /** A drop prefers images; a paste over the whole document prefers whole-document HTML. */
    private static DataFlavor flavor(final TransferSupport support, final boolean log) {
        final EditableTextComponent editor = (EditableTextComponent) support.getComponent();
        final List<DataFlavor> flavors = Arrays.asList(support.getDataFlavors());
        // Whole document means the selection starts at 0 and reaches the end: length 120 selected
        // 0 to 120 is DOCUMENT mode, while an empty document never is, since its end is 0.
        final boolean wholeDocument = editor.getSelectionStart() == 0 && editor.getSelectionEnd() > 0
            && editor.getSelectionEnd() >= editor.getDocument().getLength();
        final FlavorSelector selector = new FlavorSelector(flavors, editor,
            support.isDrop() ? SelectionMode.DROP : wholeDocument ? SelectionMode.DOCUMENT : SelectionMode.PASTE);
        if (log) {
            selector.logFlavors();
        }
        // The file list is a fallback only when the selector finds nothing; null makes canImport
        // refuse.
        return selector.hasFlavor() ? selector.getFlavor()
            : flavors.contains(DataFlavor.javaFileListFlavor) ? DataFlavor.javaFileListFlavor : null;
    }

    @Override
    public int getSourceActions(final JComponent c) {
        return exporter.getSourceActions(c);
    }

    @Override
    public void exportToClipboard(final JComponent c, final Clipboard clipboard, final int action) {
        exporter.exportToClipboard(c, clipboard, action);
    }

    /** A drag carries what a copy would, and remembers the dragged range for a move. */
    @Override
    protected Transferable createTransferable(final JComponent c) {
        final JTextComponent text = (JTextComponent) c;
        try {
            dragStart = text.getDocument().createPosition(text.getSelectionStart());
            dragEnd = text.getDocument().createPosition(text.getSelectionEnd());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        // A private clipboard captures what a copy would export, so a drag reuses copy's data
        // without touching the system clipboard.
        final Clipboard drag = new Clipboard("drag");
        exporter.exportToClipboard(c, drag, COPY);
        return drag.getContents(null);
    }

    @Override
    protected void exportDone(final JComponent source, final Transferable data, final int action) {
        try {
            // Only a MOVE of a non-empty saved range removes text; the offsets are read now, so
            // they reflect any insert the drop made before the range.
            if (action == MOVE && dragStart != null && dragEnd.getOffset() > dragStart.getOffset()) {
                pasteHandler.modifier.remove(dragStart.getOffset(), dragEnd.getOffset());
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Clearing in finally keeps a later drop from being checked against a stale range,
            // even when removal throws.
            dragStart = null;
            dragEnd = null;
        }
    }
}
