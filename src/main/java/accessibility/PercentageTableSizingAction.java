/*
 * A TableSizingAction, given the name percentageTableSizing, whose conversion step asks the bean's
 * table manager to turn a table's cell sizes into percentages.
 */
package accessibility;

import com.lorvoria.editlive.ELJBean;

import javax.swing.JTextPane;
import javax.swing.text.Element;

public final class PercentageTableSizingAction extends TableSizingAction {
    public PercentageTableSizingAction(ELJBean bean, JTextPane textPane) {
        super(bean, textPane, "percentageTableSizing", bean.getSelectionManager(), bean.getTableManager());
        bean.getDocumentModifier();
    }

    @Override
    protected final void convertCells(Element table) {
        // The bean field is inherited from TableSizingAction.
        bean.getTableManager().convertCellsToPercentage(table);
    }
}
