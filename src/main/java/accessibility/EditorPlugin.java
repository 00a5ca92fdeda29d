package accessibility;

/** Adds one area of behaviour (keys, actions, event handling) to the editor's text component. */
public interface EditorPlugin {
  /** Called once per text component, when the registry attaches to it. */
  void attach(EditableTextComponent component, EventBus eventBus);
}
