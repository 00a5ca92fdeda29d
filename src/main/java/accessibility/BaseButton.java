package accessibility;

import java.awt.Dimension;

import javax.swing.JButton;

/** A toolbar button: it takes no focus, so clicking it leaves the caret in the editor; a toolbar layout does not size it beyond its preferred size. */
public class BaseButton extends JButton {
    public BaseButton() {
        // Both calls are needed: the first keeps the button out of focus traversal, and the second
        // stops a click from taking focus.
        setFocusable(false);
        setRequestFocusEnabled(false);
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
