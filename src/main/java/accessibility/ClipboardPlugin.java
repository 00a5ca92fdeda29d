package accessibility;

import java.util.Map;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;

/** Cut, copy and paste on the shortcut key with X, C and V, and on Shift+Delete, Ctrl+Insert and Shift+Insert. */
public final class ClipboardPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    // Each kit action is bound twice, so both key schemes run the very same cut, copy and paste.
    Action cut = kitAction(c, DefaultEditorKit.cutAction);
    Action copy = kitAction(c, DefaultEditorKit.copyAction);
    Action paste = kitAction(c, DefaultEditorKit.pasteAction);
    // The Insert and Delete keys use fixed Shift and Ctrl on every platform, unlike the
    // shortcut-key bindings.
    return map(FontPlugin.shortcut("X"), cut, FontPlugin.shortcut("C"), copy, FontPlugin.shortcut("V"), paste,
        "shift DELETE", cut, "ctrl INSERT", copy, "shift INSERT", paste);
  }
}
