package accessibility;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;

/** The editor's named commands, made available in a component's action map. */
public class CommandSet {
  private final Map<String, Action> commands;

  public CommandSet(Map<String, Action> commands) {
    this.commands = commands;
  }

  public void install(JComponent component) {
    for (Map.Entry<String, Action> command : commands.entrySet()) {
      // A command replaces any action already held under the same key in the component's map.
      component.getActionMap().put(command.getKey(), command.getValue());
    }
  }
}
