package accessibility;

import com.lorvoria.editlive.java2.editor.KeyModifiers;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;

/** Platform key modifier masks. */
public final class ComponentUnwrapper {
  private ComponentUnwrapper() {
  }

  /** The window that holds the component, or null. */
  public static Window windowOf(Component component) {
    // Also null while the component sits in no window.
    return javax.swing.SwingUtilities.getWindowAncestor(component);
  }

  /**
   * The menu shortcut mask call is deprecated; the suppression keeps that warning out of builds.
   */
  @SuppressWarnings("deprecation")
  public static int getModifierMask(KeyModifiers modifier) {
    // The platform's menu shortcut mask, such as Command on macOS and Ctrl elsewhere.
    return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
  }
}
