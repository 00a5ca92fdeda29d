package accessibility;

import java.awt.Component;

/** A panel of input fields and the value they hold now. */
public interface PanelResult<T> {
  Component getComponent();

  /**
   * Read on each call, so it reflects what the fields hold at that moment.
   */
  T getValue();
}
