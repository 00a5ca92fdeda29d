package accessibility;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.AbstractDocument;

/** The shortcut key with Shift and D prints the document's element tree to the error stream. */
public final class DebugPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(final EditableTextComponent c, EventBus eventBus) {
    // The output goes to the error stream, not the log.
    return map(FontPlugin.shortcut("shift D"), new AbstractAction("dump-document") {
      public void actionPerformed(ActionEvent e) {
        ((AbstractDocument) c.getDocument()).dump(System.err);
      }
    });
  }
}
