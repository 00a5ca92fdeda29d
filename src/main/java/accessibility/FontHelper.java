package accessibility;

import java.awt.Font;

import javax.swing.JComponent;

/** Sets the fonts of the thesaurus and link components. */
public final class FontHelper
{
    private FontHelper()
    {
    }

    /** Bold at the given size. */
    public static void setTitleFont(JComponent c, int size)
    {
        // Derived from the current font, so the family stays; size is a point size.
        c.setFont(c.getFont().deriveFont(Font.BOLD, size));
    }

    /** Italic at the given size. */
    public static void setDetailFont(JComponent c, int size)
    {
        c.setFont(c.getFont().deriveFont(Font.ITALIC, size));
    }

    /** Plain and underlined, like a link. */
    public static void setLinkFont(JComponent c)
    {
        // Underline is a text attribute, since Font has no underline style.
        c.setFont(c.getFont().deriveFont(Font.PLAIN).deriveFont(java.util.Collections.singletonMap(java.awt.font.TextAttribute.UNDERLINE, java.awt.font.TextAttribute.UNDERLINE_ON)));
    }
}
