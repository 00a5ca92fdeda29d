package accessibility;

import javax.swing.JButton;

/** A toolbar button: it takes no focus, so clicking it leaves the caret in the editor. */
public class BaseButton extends JButton {
    public BaseButton() {
        setFocusable(false);
        setRequestFocusEnabled(false);
    }
}
