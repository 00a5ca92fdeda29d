/*
 * Maps each action to a Swing menu item and keeps the item tied to its action through listeners,
 * recursing through create for submenu contents.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Menu items for actions: a submenu for actions with sub-items, a check item for toggles. */
public final class MenuItems {
    private MenuItems() {
    }

    public static JMenuItem create(final LorvoriaAction action) {
        if (action.hasSubItems()) {
            final JMenu menu = new JMenu(action);
            menu.addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(final MenuEvent e) {
                    // The submenu is emptied and rebuilt each time it opens, so it shows the
                    // action's current sub-items; nested sub-items become nested menus through the
                    // recursive create.
                    menu.removeAll();
                    for (final LorvoriaAction sub : action.getSubItems()) {
                        menu.add(create(sub));
                    }
                }

                @Override
                public void menuDeselected(final MenuEvent e) {
                }

                @Override
                public void menuCanceled(final MenuEvent e) {
                }
            });
            return menu;
        }
        if (!action.isToggle()) {
            return new JMenuItem(action);
        }
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        // The tick starts from the action and then follows each later "selected" property change;
        // a new value that is not Boolean.TRUE, null included, clears it.
        item.setSelected(action.isSelected());
        action.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                if ("selected".equals(e.getPropertyName())) {
                    item.setSelected(Boolean.TRUE.equals(e.getNewValue()));
                }
            }
        });
        return item;
    }
}
