/*
 * Appends each menu item to the popup in list order; an empty list leaves the popup unchanged.
 */
package accessibility;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Filling popup menus. */
public final class PopupMenus {
    private PopupMenus() {
    }

    public static void addItems(final JPopupMenu popup, final List<JMenuItem> items) {
        for (final JMenuItem item : items) {
            popup.add(item);
        }
    }
}
