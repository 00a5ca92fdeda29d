package accessibility;

import java.awt.Container;
import java.util.Collection;

/** Where the applet's own menu goes, and the entries it holds. */
public interface MenuHost {
    Container getContainer();

    void refresh();

    void clearMenuBar();

    Collection<MenuEntry> createEntries();
}
