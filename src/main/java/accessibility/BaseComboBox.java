package accessibility;

import java.awt.Dimension;

import javax.swing.JComboBox;

/** A toolbar combo box that a toolbar layout does not stretch beyond its preferred size. */
public class BaseComboBox extends JComboBox {
    /**
     * Without this, a box layout could stretch the box across the toolbar's free width.
     */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
