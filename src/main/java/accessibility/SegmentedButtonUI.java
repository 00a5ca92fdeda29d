package accessibility;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/** Draws a button as one segment of a joined group: a flat face, darker when pressed or selected, and a line on its right. */
public final class SegmentedButtonUI extends BasicButtonUI {
    public static ButtonUI createUI() {
        return new SegmentedButtonUI();
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        final AbstractButton b = (AbstractButton) c;
        // Painted on a copy of the graphics, disposed below, so the hint and colours don't reach
        // super.paint.
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(b.getModel().isPressed() || b.isSelected() ? new Color(0xC8C8C8) : new Color(0xF2F2F2));
        g2.fillRect(0, 0, c.getWidth(), c.getHeight());
        g2.setColor(Color.GRAY);
        // The line sits in the last pixel column, inset 2 pixels from the top and bottom.
        g2.drawLine(c.getWidth() - 1, 2, c.getWidth() - 1, c.getHeight() - 3);
        g2.dispose();
        // Runs last, so the text and icon are drawn over the face.
        super.paint(g, c);
    }
}
