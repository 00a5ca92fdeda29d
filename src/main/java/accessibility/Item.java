package accessibility;

import javax.swing.Icon;

/** A tab of the embed dialog: icon, label, name and its panel. */
public final class Item<T> {
  final Icon icon;
  public final String label;
  final String name;
  final PanelResult<T> panel;

  /**
   * Private, so items are made through of, which infers the type argument.
   */
  private Item(final Icon icon, final String label, final String name, final PanelResult<T> panel) {
    this.icon = icon;
    this.label = label;
    this.name = name;
    this.panel = panel;
  }

  /**
   * All four values are stored as given.
   */
  public static <T> Item<T> of(final Icon icon, final String label, final String name, final PanelResult<T> panel) {
    return new Item<T>(icon, label, name, panel);
  }
}
