/*
 * A builder whose only setting is the anchor, northwest unless center is called; every other field
 * keeps the GridBagConstraints defaults.
 */
package accessibility;

import java.awt.GridBagConstraints;

/** Builds GridBagConstraints. */
public final class GridConstraints {
    private int anchor = GridBagConstraints.NORTHWEST;

    private GridConstraints() {
    }

    public static GridConstraints builder() {
        return new GridConstraints();
    }

    public GridConstraints center() {
        anchor = GridBagConstraints.CENTER;
        return this;
    }

    /**
     * Each build returns a new object, so a caller may change it freely.
     */
    public GridBagConstraints build() {
        final GridBagConstraints c = new GridBagConstraints();
        c.anchor = anchor;
        return c;
    }
}
