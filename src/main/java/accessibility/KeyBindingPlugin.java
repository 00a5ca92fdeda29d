package accessibility;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/** A plugin that binds keys (in Swing's KeyStroke form, e.g. "ctrl B") to actions on each component once. */
public abstract class KeyBindingPlugin implements EditorPlugin {
  /** The actions by key for the component. */
  protected abstract Map<String, Action> bindings(EditableTextComponent component, EventBus eventBus);

  @Override
  public final void attach(EditableTextComponent component, EventBus eventBus) {
    // bindings is called on every attach, so each component gets its own action objects. A later
    // key replaces an earlier action for the same keystroke in this keymap.
    for (Map.Entry<String, Action> b : bindings(component, eventBus).entrySet()) {
      // KeyStroke.getKeyStroke gives null for a key string Swing cannot parse, such as "ctl B".
      component.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(b.getKey()), b.getValue());
    }
  }

  /** The kit's action of the name on the component. */
  protected static Action kitAction(EditableTextComponent component, String name) {
    // The first action whose NAME equals the name wins. A name the kit lacks throws rather than
    // binding nothing.
    for (Action a : component.getActions()) {
      if (name.equals(a.getValue(Action.NAME))) {
        return a;
      }
    }
    throw new IllegalArgumentException("No action " + name);
  }

  /**
   * Arguments alternate key string and action. An odd count or a wrong type throws. The insertion
   * order is kept, and a repeated key keeps its last action.
   */
  protected static Map<String, Action> map(Object... keysAndActions) {
    Map<String, Action> m = new LinkedHashMap<String, Action>();
    for (int i = 0; i < keysAndActions.length; i += 2) {
      m.put((String) keysAndActions[i], (Action) keysAndActions[i + 1]);
    }
    return m;
  }
}
