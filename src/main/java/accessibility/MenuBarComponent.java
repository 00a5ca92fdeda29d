package accessibility;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/** A menu bar of the editor as a component placed above it, for hosts that have no window menu bar to give. */
public final class MenuBarComponent extends JPanel {
    private final JMenuBar menuBar;

    public MenuBarComponent(final JMenuBar menuBar) {
        super(new BorderLayout());
        this.menuBar = menuBar;
        // Center placement stretches the bar across the panel's width.
        add(menuBar, BorderLayout.CENTER);
    }

    /** The menu bars of one editor; the first is its main one. */
    public static final class Bars extends ArrayList<MenuBarComponent> {
        /** The main menu bar, or null when the editor has none. */
        public JMenuBar getMenuBar() {
            // Only the first bar is ever returned here; later bars are reached through the list
            // itself.
            return isEmpty() ? null : get(0).menuBar;
        }
    }
}
