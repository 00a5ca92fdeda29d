package accessibility;

import javax.swing.AbstractButton;

/** A button whose icon is set later, when the icon has loaded. */
final class IconTarget {
    /**
     * Kept so the icon can be set on this button once it has loaded.
     */
    final AbstractButton button;

    IconTarget(final AbstractButton button) {
        this.button = button;
    }
}
