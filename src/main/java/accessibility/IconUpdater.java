/*
 * A task that, when run, puts the given icon on the owner's button; the owner and icon are fixed
 * at construction.
 */
package accessibility;

import javax.swing.ImageIcon;

final class IconUpdater extends Task {
    private ImageIcon icon;
    private IconTarget owner;

    IconUpdater(final IconTarget owner, final ImageIcon icon) {
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public final void run() {
        owner.button.setIcon(icon);
    }
}
