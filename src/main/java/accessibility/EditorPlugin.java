package accessibility;

/** Adds one area of behaviour (keys, actions, event handling) to the editor's text component. */
public interface EditorPlugin {
  /** Called each time the registry attaches to a text component; repeated calls on the same component change nothing. */
  void attach(EditableTextComponent component, EventBus eventBus);
}
