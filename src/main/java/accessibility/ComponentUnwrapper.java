package accessibility;

import com.lorvoria.editlive.java2.editor.KeyModifiers;

import java.awt.Toolkit;

/** Platform key modifier masks. */
public final class ComponentUnwrapper {
  private ComponentUnwrapper() {
  }

  /** The window that holds the component, or null. */
  public static java.awt.Window windowOf(java.awt.Component component) {
    return javax.swing.SwingUtilities.getWindowAncestor(component);
  }

  @SuppressWarnings("deprecation")
  public static int getModifierMask(KeyModifiers modifier) {
    return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
  }
}
