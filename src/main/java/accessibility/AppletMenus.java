package accessibility;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** The applet's own menu. */
public final class AppletMenus {
    private AppletMenus() {
    }

    /**
     * A task that drops the host's menu bar and gives its container a pop-up menu of the host's entries. What is
     * added over the container after the task runs (the editor) shows that menu where it has none of its own.
     */
    public static Task buildTask(final MenuHost host) {
        return new Task() {
            @Override
            public void run() {
                // The menu bar is cleared first, so the host's entries show only in the pop-up.
                host.clearMenuBar();
                final JPopupMenu menu = new JPopupMenu();
                for (final MenuEntry entry : host.createEntries()) {
                    final JMenuItem item = new JMenuItem(entry.text, entry.icon);
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(final ActionEvent e) {
                            entry.action.run();
                        }
                    });
                    menu.add(item);
                }
                // The container must be a JComponent, since only those carry a pop-up menu.
                final JComponent container = (JComponent) host.getContainer();
                container.setComponentPopupMenu(menu);
                // Only children added after this point inherit the pop-up; those already present
                // are left unchanged.
                container.addContainerListener(new ContainerAdapter() {
                    @Override
                    public void componentAdded(final ContainerEvent e) {
                        inheritPopup(e.getChild());
                    }
                });
                // Refreshed last, once the menu bar is gone and the pop-up is in place.
                host.refresh();
            }
        };
    }

    /**
     * Marks the subtree as it stands now, and children added to it later are not marked; a
     * non-JComponent is skipped with everything below it.
     */
    private static void inheritPopup(final Component c) {
        if (c instanceof JComponent) {
            ((JComponent) c).setInheritsPopupMenu(true);
            for (final Component child : ((JComponent) c).getComponents()) {
                inheritPopup(child);
            }
        }
    }
}
