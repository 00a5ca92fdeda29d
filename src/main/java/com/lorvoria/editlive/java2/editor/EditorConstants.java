package com.lorvoria.editlive.java2.editor;

import java.awt.Font;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

import accessibility.BaseStyleSheet;
import accessibility.FontSizes;
import accessibility.ViewAttributeSet;

/** The editor's style sheet: views get their attributes from the CSS cascade of ViewAttributeSet. */
public class EditorConstants extends BaseStyleSheet
{
    /** Style sheets linked from the configured head; every editor style sheet created later imports them. */
    public static final List<URL> HEAD_ELEMENTS = new CopyOnWriteArrayList<URL>();

    /**
     * Starts at size index 3 and afterwards follows setBaseFontSize.
     */
    private double defaultFontSize = FontSizes.byIndex(3).resolve(null);

    /** The factor the shown fonts are scaled by (see setZoomLevel). */
    private float zoom = 1f;

    public EditorConstants()
    {
        // HEAD_ELEMENTS is copy-on-write, so this loop walks a snapshot. URLs added later reach
        // only sheets created after that.
        for (URL url : HEAD_ELEMENTS) {
            importStyleSheet(url);
        }
    }

    /** The size that relative font sizes of the root element resolve against. */
    public double getDefaultFontSize()
    {
        return defaultFontSize;
    }

    public void setBaseFontSize(int sz)
    {
        super.setBaseFontSize(sz);
        defaultFontSize = FontSizes.byIndex(sz).resolve(null);
    }

    /** Zoom level n (0 and up) shows the text at (100 + 10n)% of its size. */
    public float setZoomLevel(int level)
    {
        // Divides by 10f, not 10, so level 3 gives 1.3, not 1. The factor is kept for getFont and
        // also returned.
        return zoom = 1f + level / 10f;
    }

    @Override
    public Font getFont(AttributeSet a)
    {
        final Font font = super.getFont(a);
        // The cascade's size times the zoom: 12pt at zoom 1.2 is shown at 14.4pt.
        return font.deriveFont(font.getSize2D() * zoom);
    }

    public AttributeSet getViewAttributes(Element element)
    {
        return ViewAttributeSet.create(this, element);
    }

    public AttributeSet getViewAttributes(View v)
    {
        return getViewAttributes(v.getElement());
    }

    /** The resolved style of one element, as its view would see it. */
    public AttributeSet getElementStyle(Element element)
    {
        return getViewAttributes(element);
    }

    /** Writes the rules (with the linked sheets' if {@code linked}) as a style element: {@code trim} one line a rule, {@code strict} without the comment. */
    public void writeStyles(StringBuffer out, String newline, boolean write, boolean trim, boolean strict, String indent, boolean linked)
    {
        // Nothing is written when write is false or when no rule holds a CSS property.
        if (!write) {
            return;
        }
        final StringBuffer rules = new StringBuffer();
        appendRules(this, rules, newline, trim, indent);
        final StyleSheet[] sheets = getStyleSheets();
        if (linked && sheets != null) {
            for (StyleSheet sheet : sheets) {
                appendRules(sheet, rules, newline, trim, indent);
            }
        }
        if (rules.length() == 0) {
            return;
        }
        out.append("<style type=\"text/css\">").append(newline);
        // With strict false, the rules sit inside <!-- -->.
        out.append(strict ? "" : "<!--" + newline).append(rules).append(strict ? "" : "-->" + newline);
        out.append("</style>").append(newline);
    }

    private static void appendRules(StyleSheet sheet, StringBuffer out, String newline, boolean trim, String indent)
    {
        final Enumeration<?> names = sheet.getStyleNames();
        while (names.hasMoreElements()) {
            final String name = (String)names.nextElement();
            final Style style = sheet.getStyle(name);
            final StringBuffer body = new StringBuffer();
            final Enumeration<?> keys = style.getAttributeNames();
            while (keys.hasMoreElements()) {
                final Object key = keys.nextElement();
                // Only CSS properties are written. Other style attributes, such as the style's
                // name, are left out.
                if (key instanceof CSS.Attribute) {
                    body.append(trim ? "" : newline + indent + indent).append(key).append(':')
                        .append(trim ? "" : " ").append(style.getAttribute(key)).append(';');
                }
            }
            // The default style and styles without CSS properties write no rule. With indent "  ",
            // p holding color red gives "  p {", "    color: red;", "  }" untrimmed, and
            // "p{color:red;}" trimmed.
            if (body.length() > 0 && !StyleSheet.DEFAULT_STYLE.equals(name)) {
                out.append(trim ? "" : indent).append(name).append(trim ? "{" : " {").append(body)
                    .append(trim ? "" : newline + indent).append('}').append(newline);
            }
        }
    }
}
