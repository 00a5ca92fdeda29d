/*
 * A TableSizingAction, given the name pixelTableSizing, whose conversion step asks the bean's
 * table manager to turn a table's cell sizes into pixels.
 */
package accessibility;

import com.lorvoria.editlive.ELJBean;

import javax.swing.JTextPane;
import javax.swing.text.Element;

public final class PixelTableSizingAction extends TableSizingAction {
    public PixelTableSizingAction(ELJBean bean, JTextPane textPane) {
        super(bean, textPane, "pixelTableSizing", bean.getSelectionManager(), bean.getTableManager());
        bean.getDocumentModifier();
    }

    @Override
    protected final void convertCells(Element table) {
        // The bean field is inherited from TableSizingAction.
        bean.getTableManager().convertCellsToPixel(table);
    }
}
