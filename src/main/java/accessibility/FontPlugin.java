package accessibility;

import java.util.Map;

import javax.swing.Action;

/** Bold, italic and underline on the shortcut key with B, I and U. */
public final class FontPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    return map(shortcut("B"), kitAction(c, "font-bold"), shortcut("I"), kitAction(c, "font-italic"),
        shortcut("U"), kitAction(c, "font-underline"));
  }

  static String shortcut(String key) {
    // Meta where the menu shortcut is Command, otherwise Ctrl, giving key stroke strings like
    // "ctrl B".
    return (java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() == java.awt.event.InputEvent.META_DOWN_MASK
        ? "meta " : "ctrl ") + key;
  }
}
