package accessibility;

import java.awt.Component;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/** Follows the edit context (caret) of the text component it is attached to, and gives it the page title as its accessible name. */
public class Listener implements CaretListener {
  private JTextComponent target;
  private EditContext context = EditContext.NONE;
  private String text;

  public void attach(Component component) {
    // The component must be a JTextComponent, or this throws ClassCastException.
    target = (JTextComponent) component;
    target.addCaretListener(this);
    // Sets the context at once, without waiting for the first caret move.
    refresh();
  }

  public EditContext getContext() {
    return context;
  }

  @Override
  public void caretUpdate(CaretEvent e) {
    refresh();
  }

  public void refresh() {
    // The context is built at the caret position. Before attach it stays NONE.
    context = target == null ? EditContext.NONE : new EditContext(target, target.getCaretPosition());
  }

  public void setText(String text) {
    // Nothing visible changes until commit.
    this.text = text;
  }

  /** Applies the text set last as the component's accessible name. */
  public void commit() {
    // Does nothing before attach or before any setText.
    if (target != null && text != null) {
      target.getAccessibleContext().setAccessibleName(text);
    }
  }
}
