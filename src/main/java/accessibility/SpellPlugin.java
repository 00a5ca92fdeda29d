package accessibility;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Loads the component's spelling engine in the background once it is attached; without one the editor runs as it is. */
public final class SpellPlugin implements EditorPlugin {
  private final Set<EditableTextComponent> attached = Collections.newSetFromMap(new WeakHashMap<EditableTextComponent, Boolean>());

  @Override
  public void attach(final EditableTextComponent component, EventBus eventBus) {
    if (attached.add(component)) {
      BackgroundExecutor.execute(new Task() {
        @Override
        public void run() {
          component.getSpellChecker();
        }
      });
    }
  }
}
