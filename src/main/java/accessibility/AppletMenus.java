package accessibility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** The applet's own menu. */
public final class AppletMenus {
    private AppletMenus() {
    }

    /** A task that drops the host's menu bar and gives its container a pop-up menu of the host's entries. */
    public static Task buildTask(final MenuHost host) {
        return new Task() {
            @Override
            public void run() {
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
                ((JComponent) host.getContainer()).setComponentPopupMenu(menu);
                host.refresh();
            }
        };
    }
}
