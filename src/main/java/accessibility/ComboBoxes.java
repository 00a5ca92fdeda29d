package accessibility;

import javax.swing.JComboBox;

/** The position combo box of the media panels. */
public final class ComboBoxes {
  private ComboBoxes() {
  }

  /** A combo box of the float positions, by their CSS value. */
  public static JComboBox create() {
    final JComboBox<String> box = new JComboBox<String>();
    for (final MediaNode.Position p : MediaNode.Position.values()) {
      // Items are the positions' CSS values in enum order, the form that selectedValue reads back.
      box.addItem(p.getValue());
    }
    return box;
  }

  public static MediaNode.Position selectedValue(final JComboBox box) {
    // Turns the selected CSS value back into a position through Position.of.
    return MediaNode.Position.of(box.getSelectedItem());
  }
}
