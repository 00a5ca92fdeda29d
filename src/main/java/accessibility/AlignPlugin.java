package accessibility;

import java.util.Map;

import javax.swing.Action;

/** Left, centre and right alignment on the shortcut key with L, E and R. */
public final class AlignPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    // Arguments alternate between key and action, and each action is the kit's action of that name
    // for c.
    return map(FontPlugin.shortcut("L"), kitAction(c, "left-justify"), FontPlugin.shortcut("E"),
        kitAction(c, "center-justify"), FontPlugin.shortcut("R"), kitAction(c, "right-justify"));
  }
}
