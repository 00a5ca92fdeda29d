package accessibility;

import java.awt.Color;
import java.awt.Graphics;

/** Drawing helpers. */
public final class GraphicsUtils {
  private GraphicsUtils() {
  }

  /** Fills the rectangle with the colour, leaving the graphics' colour as it was. */
  public static void fillRect(final Graphics g, final int x, final int y, final int width, final int height, final Color color) {
    // Saved first because the caller may go on painting with this Graphics.
    final Color old = g.getColor();
    g.setColor(color);
    g.fillRect(x, y, width, height);
    // Restoring keeps the caller's later drawing in its own colour.
    g.setColor(old);
  }

  /** Makes the component paint through an offscreen buffer, so a spinner or animation does not flicker. */
  public static void configure(final javax.swing.JComponent component) {
    component.setDoubleBuffered(true);
  }
}
