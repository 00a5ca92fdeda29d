package accessibility;

import net.miginfocom.swing.MigLayout;

/** A MigLayout given its layout and row constraints. */
public final class FormLayout extends MigLayout {
  public FormLayout(final String layoutConstraints, final String rowConstraints) {
    // Column constraints are left empty, so MigLayout's defaults apply.
    super(layoutConstraints, "", rowConstraints);
  }
}
