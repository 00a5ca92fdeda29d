/*
 * Combo box of Actions in which disabled items can never become selected. The wrapped
 * look-and-feel renderer draws disabled items greyed out and without highlight. The arrow, page,
 * home and end keys are rebound to helpers that search past disabled items. setSelectedIndex
 * refuses a disabled index and sets a flag that swallows the next popup-hide request, so clicking
 * a disabled entry leaves the popup open.
 */
package accessibility;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * Combo box of actions whose keyboard navigation skips disabled items.
 *
 */
public class ActionComboBox extends BaseComboBox {
    /**
     * Captured before the custom renderer replaces it, and used for every cell.
     */
    private final ListCellRenderer defaultRenderer;

    /**
     * Set when a disabled index is refused; the next hide request consumes it and resets it.
     */
    private boolean suppressHide;

    public ActionComboBox() {
        super();
        // We need a reference to this field to be able to disable individual items
        this.defaultRenderer = getRenderer();
        setRenderer(new ListCellRenderer() {
            @Override
            public final Component getListCellRendererComponent(
                    final JList list, final Object value,
                    final int index, final boolean isSelected,
                    final boolean cellHasFocus) {
                // Every item must be an Action, or null when no sub-item is selected, which is drawn
                // as enabled. Disabled items are drawn neither selected nor focused, and their
                // component is disabled.
                final Action itemAction = (Action)value;
                // A null value counts as enabled, so the empty selection renders normally.
                final boolean enabled = itemAction == null || itemAction.isEnabled();
                final Component component = enabled ?
                        defaultRenderer.getListCellRendererComponent(
                                list, value, index, isSelected, cellHasFocus) :
                            defaultRenderer.getListCellRendererComponent(
                                    list, value, index, false, false);
                component.setEnabled(enabled);
                return component;
            }
        });
        // Starts one above the current item, clamped at 0, and searches upward; e.g. from index 0
        // with item 0 disabled, nothing changes.
        bindKey(KeyEvent.VK_UP, "selectPrevious",
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(
                            final ActionEvent e) {
                        selectEnabledBackward(
                                Math.max(
                                        getSelectedIndex() - 1, 0));
                    }
                });
        bindKey(KeyEvent.VK_DOWN, "selectNext",
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(
                            final ActionEvent e) {
                        // The first press only opens the popup; later presses move to the next
                        // enabled item, and clampIndex stops at the last item.
                        if (isPopupVisible()) {
                            selectEnabledForward(clampIndex(
                                    getSelectedIndex() + 1));
                        } else {
                            setPopupVisible(true);
                        }
                    }
                });
        bindKey(KeyEvent.VK_PAGE_UP, "pageUp",
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(
                            final ActionEvent e) {
                        // Jumps back one page and then searches forward; e.g. selected 12 with 8
                        // rows starts at 4, and the search may land on the current item again.
                        selectEnabledForward(Math.max(
                        		getSelectedIndex() - getMaximumRowCount(), 0));
                    }
                });
        bindKey(KeyEvent.VK_PAGE_DOWN, "pageDown",
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent e) {
                        // Jumps forward one page and then searches backward; e.g. 5 items,
                        // selected 2, 8 rows: 10 clamps to 4.
                        selectEnabledBackward(clampIndex(
                                getSelectedIndex() + getMaximumRowCount()));
                    }
                });
        bindKey(KeyEvent.VK_HOME, "home",
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent e) {
                        selectEnabledForward(0);
                    }
                });
        bindKey(KeyEvent.VK_END, "end",
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent e) {
                        // With an empty model the start is -1 and nothing is selected.
                        selectEnabledBackward(itemCount() - 1);
                    }
                });
    }

    /**
     * Binds the unmodified key in this component's focused input map under the given name, so it
     * takes priority over the look-and-feel bindings for that key.
     */
    private void bindKey(final int code, final String inputMapKey,
            final AbstractAction action) {
        getInputMap().put(KeyStroke.getKeyStroke(code, 0),
                inputMapKey);
        getActionMap().put(inputMapKey, action);
    }

    private int clampIndex(final int index) {
        // Clamps only the upper end; an empty model yields -1.
        return Math.min(index, itemCount() - 1);
    }

    /**
     * Selects the first enabled item at or after start; if none is enabled, the selection stays as
     * it was.
     */
    private void selectEnabledForward(final int start) {
        int index = start;
        while (index < itemCount()) {
            if (getActionAt(index).isEnabled()) {
                setSelectedIndex(index);
                break;
            }
            index++;
        }
    }

    private void selectEnabledBackward(final int start) {
        int index = start;
        while (index >= 0) {
            if (getActionAt(index).isEnabled()) {
                setSelectedIndex(index);
                break;
            }
            index--;
        }
    }

    private int itemCount() {
        return getModel().getSize();
    }

    @Override
    public void setPopupVisible(final boolean shown) {
        // Showing always passes through; a hide passes unless suppressHide is set, in which case
        // exactly one hide is dropped.
        if (shown || !suppressHide) {
            super.setPopupVisible(shown);
        } else {
            suppressHide = false;
        }
    }

    @Override
    public void setSelectedIndex(final int index) { // a disabled item is not selected and the popup stays open
        // Clearing the flag on a real selection stops a stale flag from swallowing a later hide.
        if (getActionAt(index).isEnabled()) {
            suppressHide = false;
            super.setSelectedIndex(index);
        } else {
            suppressHide = true;
        }
    }

    /**
     * Every item must be an Action, or this cast throws.
     */
    private Action getActionAt(final int index) {
        return (Action) getItemAt(index);
    }

    public final ListCellRenderer getDefaultRenderer() {
        return defaultRenderer;
    }
}
