package accessibility;

/** Loads the component's spelling engine in the background once it is attached; without one the editor runs as it is. */
public final class SpellPlugin implements EditorPlugin {
  @Override
  public void attach(final EditableTextComponent component, EventBus eventBus) {
    BackgroundExecutor.execute(new Task() {
      @Override
      public void run() {
        // Called only so the engine loads on the background task; the result is discarded.
        component.getSpellChecker();
      }
    });
  }
}
