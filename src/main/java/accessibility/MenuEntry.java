package accessibility;

import javax.swing.Icon;

/** One entry of the applet's menu: its text, what it does and its icon. */
public final class MenuEntry {
    public final String text;
    public final Task action;
    public final Icon icon;

    /**
     * All fields are final, so changing any part of an entry needs a new entry.
     */
    public MenuEntry(final String text, final Task action, final Icon icon) {
        this.text = text;
        this.action = action;
        this.icon = icon;
    }
}
