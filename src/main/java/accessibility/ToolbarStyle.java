package accessibility;

import java.awt.Dimension;

/** How toolbar buttons are drawn: segmented, borders on hover only, and the margin around the icon. */
public final class ToolbarStyle {
    public static final ToolbarStyle DEFAULT = new ToolbarStyle(false, true, new Dimension(3, 3));
    public final boolean segmented;
    public final boolean hoverBorders;
    public final Dimension margin;

    public ToolbarStyle(final boolean segmented, final boolean hoverBorders, final Dimension margin) {
        this.segmented = segmented;
        this.hoverBorders = hoverBorders;
        this.margin = margin;
    }
}
