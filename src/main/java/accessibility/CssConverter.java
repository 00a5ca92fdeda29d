package accessibility;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/** Parses CSS text into the style sheet's value for the attribute; text it cannot parse comes back as it is, a shorthand as null. */
public final class CssConverter
{
    private CssConverter() { }

    public static Object convert(StyleSheet sheet, CSS.Attribute attribute, String value)
    {
        // A scratch set: the sheet adds its parsed value and only that attribute is read back.
        final MutableAttributeSet set = new MutableStyleSet();
        sheet.addCSSAttribute(set, attribute, value);
        // Null when the sheet stores a shorthand's parts under other attributes.
        return set.getAttribute(attribute);
    }
}
