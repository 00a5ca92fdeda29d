package accessibility;

import java.awt.Color;

import javax.swing.text.html.StyleSheet;

/** Turns a colour attribute value (a Color, or CSS text such as "#336699", "red", "rgb(1,2,3)") into a Color. */
public final class Paints
{
    /**
     * One StyleSheet serves every call, used only for its colour parsing.
     */
    private static final StyleSheet PARSER = new StyleSheet();

    private Paints() { }

    public static Color fromAttribute(Object value)
    {
        // Text is trimmed before parsing, so " red " and "red" give the same colour; a null value
        // throws.
        return value instanceof Color ? (Color)value : PARSER.stringToColor(value.toString().trim());
    }
}
