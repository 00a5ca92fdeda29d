/*
 * Combo box model whose items are the sub-items of one action, read from the action on every call
 * rather than copied. The model listens to the action and fires a contents-changed event over the
 * whole range when its "selected" or "subitems" property changes. Selection is not stored here:
 * the selected item is the first sub-item reporting selected, and choosing an item fires that
 * item's actionPerformed, leaving the action to update its own selection.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class ActionComboBoxModel implements PropertyChangeListener,
        ComboBoxModel {

    private final LorvoriaAction action;
    private final List<ListDataListener>       listDataListeners =
            new ArrayList<ListDataListener>(1);

    public ActionComboBoxModel(final LorvoriaAction action) {
        this.action = action;
        // Registering in the constructor means that action changes reach listeners from the moment
        // the model exists.
        this.action.addPropertyChangeListener(this);
    }

    public final void fireContentsChanged() {
        final ListDataEvent listDataEvent =
                new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1);
        // Iterating over a copy lets a listener add or remove listeners while the event is being
        // delivered.
        for (final ListDataListener dataListener : new ArrayList<ListDataListener>(listDataListeners)) {
            dataListener.contentsChanged(listDataEvent);
        }
    }

    @Override
    public final Object getSelectedItem() {
        // Null sub-items are skipped; when none is selected, the result is null.
        for (final LorvoriaAction selectedAction : action.getSubItems())
            if (null != selectedAction && selectedAction.isSelected())
                return selectedAction;
        return null;
    }

    @Override
    public final void setSelectedItem(final Object anItem) {
        // Null is ignored, so the combo box cannot clear the selection through this model.
        if (null == anItem) return;
        // Items must be ActionListeners, as Swing actions are; the event carries no command
        // string.
        final ActionListener listener = (ActionListener) anItem;
        listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }

    @Override
    public final int getSize() {
        return action.getSubItems().size();
    }

    @Override
    public final void addListDataListener(final ListDataListener l) {
        synchronized (listDataListeners) {
            listDataListeners.add(l);
        }
    }

    @Override
    public final void removeListDataListener(final ListDataListener l) {
        synchronized (listDataListeners) {
            listDataListeners.remove(l);
        }
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        // Other property changes are ignored.
        if (event.getPropertyName().equals("selected") ||
                event.getPropertyName().equals("subitems")) {
            fireContentsChanged();
        }
    }

    @Override
    public final Object getElementAt(final int index) {
        // An out-of-range index throws, as List.get does.
        return action.getSubItems().get(index);
    }
}
