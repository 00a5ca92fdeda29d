package accessibility;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/** Runs a document edit on the event thread once the document is no longer locked by a load, then restores the caret. */
public final class Dispatcher {
  private Dispatcher() {
  }

  public static void dispatch(final Component pane, final EditContext context, final DocumentState model, final Task task) {
    EventDispatcher.invokeLater(new Task() {
      @Override
      public void run() {
        // While a load holds the lock, the edit is queued again behind later events, so it runs
        // only after unlock.
        if (model.isLocked()) {
          dispatch(pane, context, model, task);
          return;
        }
        task.run();
        if (context.getComponent() == pane) {
          JTextComponent text = (JTextComponent) pane;
          // Clamped, because the task may have shortened the document below the saved offset.
          text.setCaretPosition(Math.min(context.getOffset(), text.getDocument().getLength()));
        }
        pane.repaint();
      }
    });
  }
}
