package accessibility;

import com.lorvoria.editlive.common.ElementUtils;

import java.util.HashSet;
import java.util.Set;

import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;

/** A caret that can select whole table cells as well as text. */
public class TableCaret extends DefaultCaret {
    /**
     * Only meaningful while selectingCells is true; otherwise the selection is read from dot and
     * mark.
     */
    private HashSet<Element> cells = new HashSet<Element>();
    private boolean selectingCells;

    /** Whether whole cells are selected (since selectCells, until the caret moves). */
    public boolean isSelectingCells() {
        return selectingCells;
    }

    /** The first selected cell in document order, else the cell at the caret, or null. */
    public Element getCell() {
        Element first = null;
        for (final Element cell : getSelectedCells()) {
            // Set order is arbitrary, so the earliest start offset decides.
            first = first == null || cell.getStartOffset() < first.getStartOffset() ? cell : first;
        }
        return first != null ? first : ElementUtils.getCell(paragraphAt(getDot()));
    }

    /** The selected cells, or the cells a text selection touches; empty with no selection. */
    public HashSet<Element> getSelectedCells() {
        if (selectingCells) {
            // A copy, so callers cannot change the stored selection.
            return new HashSet<Element>(cells);
        }
        final HashSet<Element> touched = new HashSet<Element>();
        final int start = Math.min(getDot(), getMark());
        final int end = Math.max(getDot(), getMark());
        for (int pos = start; pos < end; ) {
            final Element paragraph = paragraphAt(pos);
            final Element cell = ElementUtils.getCell(paragraph);
            if (cell != null) {
                touched.add(cell);
            }
            // Jumps a paragraph at a time, and pos + 1 ensures progress. E.g. selection 5 to 20
            // with a paragraph ending at 12 visits 5, then 12.
            pos = Math.max(pos + 1, paragraph.getEndOffset());
        }
        return touched;
    }

    /** Selects the cells, with the text selection running from the first to the end of the last. */
    public void selectCells(final Set<Element> selection) {
        int start = Integer.MAX_VALUE;
        int end = 0;
        for (final Element cell : selection) {
            start = Math.min(start, cell.getStartOffset());
            // Minus one keeps the end inside the last cell rather than at the next element's
            // start.
            end = Math.max(end, cell.getEndOffset() - 1);
        }
        if (!selection.isEmpty()) {
            setDot(start);
            moveDot(end);
        }
        // Set after setDot and moveDot, which clear selectingCells.
        cells = new HashSet<Element>(selection);
        selectingCells = !selection.isEmpty();
    }

    @Override
    public void setDot(final int dot, final Position.Bias bias) {
        // Any caret move, by key, mouse or code, ends cell selection.
        selectingCells = false;
        super.setDot(dot, bias);
    }

    @Override
    public void moveDot(final int dot, final Position.Bias bias) {
        selectingCells = false;
        super.moveDot(dot, bias);
    }

    private Element paragraphAt(final int offset) {
        return ((StyledDocument) getComponent().getDocument()).getParagraphElement(offset);
    }
}
