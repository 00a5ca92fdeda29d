/*
 * Paints a list-style button instead of the basic look. It fills the background when the button is
 * pressed, hovered or selected, outlines it when the style is Boxed or the button is selected, and
 * then draws the icon centred.
 */
package com.lorvoria.editlive.java2.editor.lists;

import accessibility.ButtonStyle;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/** Draws a list-style button: its preview icon centred, boxed or bare, highlighted when selected or under the mouse. */
public final class ListStyleButtonUI extends BasicButtonUI {
    private final ButtonStyle style;

    private ListStyleButtonUI(final ButtonStyle style) {
        this.style = style;
    }

    public static ButtonUI create(final ButtonStyle style) {
        return new ListStyleButtonUI(style);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        final AbstractButton b = (AbstractButton) c;
        final ButtonModel m = b.getModel();
        if (m.isArmed() || m.isRollover() || b.isSelected()) {
            // Selected takes the stronger blue over the hover tint, even while the button is also
            // armed or hovered.
            g.setColor(b.isSelected() ? new Color(0xC5D9F1) : new Color(0xE8EEF7));
            g.fillRect(1, 1, c.getWidth() - 2, c.getHeight() - 2);
        }
        if (style == ButtonStyle.Boxed || b.isSelected()) {
            g.setColor(b.isSelected() ? new Color(0x3A6EA5) : Color.LIGHT_GRAY);
            // drawRect covers width+1 pixels, so width-3 puts the outline's right edge on the
            // fill's last column.
            g.drawRect(1, 1, c.getWidth() - 3, c.getHeight() - 3);
        }
        final Icon icon = b.getIcon();
        if (icon != null) {
            final Icon shown = b.isEnabled() || b.getDisabledIcon() == null ? icon : b.getDisabledIcon();
            // Centring example: a 44-pixel button with a 36-pixel icon draws the icon at 4,4.
            shown.paintIcon(c, g, (c.getWidth() - icon.getIconWidth()) / 2, (c.getHeight() - icon.getIconHeight()) / 2);
        }
    }
}
