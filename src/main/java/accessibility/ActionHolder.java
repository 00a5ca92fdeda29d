package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/** A named editor action and how it shows in a menu and on a toolbar. */
public interface ActionHolder {
    /**
     * The action that both the menu item and the toolbar component run.
     */
    LorvoriaAction getAction();

    JMenuItem createMenuItem();

    JComponent createToolbarItem(PlatformContext context, ToolbarStyle style);
}
