/*
 * Renders one line of text into a translucent image sized to the string's bounds plus padding. The
 * text is measured with a throwaway probe graphics context, then drawn over a filled background
 * onto a buffer compatible with the default screen. When a stroke is supplied, a border is drawn
 * around the image edge.
 */
package accessibility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

public final class TextImageRenderer {
    private static final GraphicsConfiguration defaultConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

    public static BufferedImage renderText(final String text, final Color foreGroundColor, final Color backGroundColor, final Font font, final Padding padding, final Optional<Pair<Color, BasicStroke>> maybeStroke) {
        // A 1×1 buffer is used only to obtain a font render context for measuring, and it is
        // disposed before the real image is made.
        final Graphics2D probe = createBuffer(1, 1).createGraphics();
        final FontRenderContext frc = probe.getFontRenderContext();
        probe.dispose();

        final Pair<TextLayout, Rectangle> layoutAndStringBounds = Pair.of(
                new TextLayout(text, font, frc),
                BoundsFactory.toRectangle(font.getStringBounds(text, frc)));
        final Rectangle stringBounds = layoutAndStringBounds.second;

        // For bounds of 40×12 and padding of 2 on every side, the image is 44×16.
        final int width = stringBounds.width + padding.left + padding.right;
        final int height = stringBounds.height + padding.top + padding.bottom;
        // String bounds are measured from the baseline origin, so y is negative by the ascent.
        // Shifting by its absolute value plus the top padding puts the top of the text at the
        // padding edge.
        final double xOffset = Math.abs(stringBounds.x) + padding.left;
        final double yOffset = Math.abs(stringBounds.y) + padding.top;
        final BufferedImage image = createBuffer(width, height);

        final Graphics2D g2d = image.createGraphics();

        GraphicsUtils.fillRect(g2d, 0, 0, width, height, backGroundColor);

        g2d.translate(xOffset, yOffset);
        g2d.setColor(foreGroundColor);
        g2d.setFont(font);
        layoutAndStringBounds.first.draw(g2d, 0, 0);
        // The translation is undone so the border is drawn in image coordinates.
        g2d.translate(-xOffset, -yOffset);

        // The optional is iterated as a zero-or-one collection, so the border is drawn only when a stroke
        // is present.
        for (final Pair<Color, BasicStroke> stroke : maybeStroke) {
            g2d.setColor(stroke.first);
            g2d.setStroke(stroke.second);
            // Using width - 1 and height - 1 keeps the rectangle's right and bottom edges inside
            // the image.
            g2d.drawRect(0, 0,
                    width - 1,
                    height - 1);
        }
        g2d.dispose();

        return image;
    }

    private static BufferedImage createBuffer(final int width, final int height) {
        // A translucent buffer keeps any alpha in the background colour.
        return defaultConfiguration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }
}
