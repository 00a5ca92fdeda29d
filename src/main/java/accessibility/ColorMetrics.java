package accessibility;

import java.awt.Color;

/** Colour measures for contrast. */
public final class ColorMetrics
{
    private ColorMetrics()
    {
    }

    /** The relative luminance of the colour, 0 (black) to 1 (white), as WCAG defines it. */
    public static double luminance(Color color)
    {
        // The weights sum to 1, so white gives 1 and black 0.
        return 0.2126 * channel(color.getRed()) + 0.7152 * channel(color.getGreen()) + 0.0722 * channel(color.getBlue());
    }

    private static double channel(int value)
    {
        double c = value / 255.0;
        // Linearises an sRGB channel: 128 gives 0.502, then about 0.216.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
