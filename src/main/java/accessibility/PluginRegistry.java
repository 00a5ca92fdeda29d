/*
 * Holds an ordered copy of the editor plugins and attaches every one of them to a text component
 * the first time that component is offered; repeated offers are ignored.
 */
package accessibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** The editor's plugins, attached in list order to the text component, once per component. */
public class PluginRegistry {
  private final EventBus eventBus;
  private final List<EditorPlugin> plugins;
  /**
   * Weak keys let a discarded component drop out of the set, so the registry does not keep it
   * alive.
   */
  private final Set<EditableTextComponent> attached = Collections.newSetFromMap(new WeakHashMap<EditableTextComponent, Boolean>());

  private PluginRegistry(EventBus eventBus, List<EditorPlugin> plugins) {
    this.eventBus = eventBus;
    // Copied, so later changes to the caller's list do not change which plugins run.
    this.plugins = new ArrayList<EditorPlugin>(plugins);
  }

  public static PluginRegistry create(EventBus eventBus, List<EditorPlugin> plugins) {
    return new PluginRegistry(eventBus, plugins);
  }

  public void attach(EditableTextComponent component) {
    // Set.add returns false for a component already seen, which makes a second attach a no-op.
    if (!attached.add(component)) {
      return;
    }
    for (EditorPlugin plugin : plugins) {
      plugin.attach(component, eventBus);
    }
  }

  public List<EditorPlugin> getPlugins() {
    // Returns the registry's own list, so changes made through it alter what later attach calls
    // run.
    return plugins;
  }
}
