/*
 * One shared instance with no state places items into a popup grid row by row.
 */
package accessibility;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Places menu items in a grid of a given width inside a GridBagLayout popup. */
public final class GridMenuLayout {
    private static final GridMenuLayout INSTANCE = new GridMenuLayout();

    public static GridMenuLayout getInstance() {
        return INSTANCE;
    }

    public void layout(final JPopupMenu popup, final List<JMenuItem> items, final int columns) {
        for (int i = 0; i < items.size(); i++) {
            final GridBagConstraints c = new GridBagConstraints();
            // Row-major: with 3 columns, item 4 goes to gridx 1, gridy 1; columns must be above
            // zero, or the remainder throws ArithmeticException.
            c.gridx = i % columns;
            c.gridy = i / columns;
            // Two pixels of space on every side of each item.
            c.insets = new Insets(2, 2, 2, 2);
            popup.add(items.get(i), c);
        }
    }
}
