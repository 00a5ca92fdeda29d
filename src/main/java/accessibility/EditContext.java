package accessibility;

import javax.swing.text.JTextComponent;

/** A place to edit: a text component and an offset in its document. */
public final class EditContext {
  /** No component: nothing can be inserted here. */
  public static final EditContext NONE = new EditContext(null, 0);
  private final JTextComponent component;
  private final int offset;

  /**
   * The offset is not checked here; it may lie past the document's end when used.
   */
  public EditContext(JTextComponent component, int offset) {
    this.component = component;
    this.offset = offset;
  }

  public JTextComponent getComponent() {
    return component;
  }

  public int getOffset() {
    return offset;
  }
}
