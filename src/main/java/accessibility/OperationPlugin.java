/*
 * Binds the undo and redo keys to the operation manager's history, treating the manager as a Swing
 * UndoManager.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.operation.OperationManager;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.UndoManager;

/** Undo and redo of the operation manager's history on the shortcut key with Z and Y. */
public final class OperationPlugin extends KeyBindingPlugin {
  private final UndoManager history;

  public OperationPlugin(OperationManager operations) {
    // The cast fails with ClassCastException at construction when the manager is not an
    // UndoManager.
    this.history = (UndoManager) operations;
  }

  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    return map(FontPlugin.shortcut("Z"), new AbstractAction("undo") {
      public void actionPerformed(ActionEvent e) {
        // The canUndo and canRedo checks make a key press with no history a no-op instead of an
        // exception.
        if (history.canUndo()) {
          history.undo();
        }
      }
    }, FontPlugin.shortcut("Y"), new AbstractAction("redo") {
      public void actionPerformed(ActionEvent e) {
        if (history.canRedo()) {
          history.redo();
        }
      }
    });
  }
}
