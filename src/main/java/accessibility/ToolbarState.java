package accessibility;

import com.lorvoria.editlive.java2.editor.EditorPane;

/** The toolbar's view of the editor: its event bus, and enabling the pane while one is shown. */
public class ToolbarState {
  private final EventBus eventBus;
  private final LazyValue<EditorPane> pane;
  private final Binding<Boolean> enabler;

  public ToolbarState(EventBus eventBus, LazyValue<EditorPane> pane, Binding<Boolean> enabler) {
    this.eventBus = eventBus;
    this.pane = pane;
    this.enabler = enabler;
  }

  public EventBus getEventBus() {
    return eventBus;
  }

  /** Enables or disables the pane; does nothing while there is none. */
  public void setEnabled(boolean enabled) {
    if (pane.get() != null) {
      enabler.accept(enabled);
    }
  }
}
