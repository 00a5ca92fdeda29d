/*
 * Builds the entries of the list style menu and grid from ListType. Each type with a matching tag
 * gives an item with its style-type name as label, a ListStyle that carries only that
 * list-style-type, and two Preview icons: a one-row menu icon and a three-row button icon. Each
 * apply builds a new list, in enum declaration order.
 */
package com.lorvoria.editlive.java2.editor.lists;

import accessibility.ButtonStyle;
import accessibility.FieldMapper;
import accessibility.FixedSize;
import accessibility.Optional;
import accessibility.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.text.html.HTML;

/** A list style as offered in the style menu and grid, with its preview icons. */
public final class ListStyleItem {
    public static final ButtonStyle buttonStyle = ButtonStyle.Boxed;
    public static final FixedSize buttonSize = new FixedSize(44, 44);
    /**
     * Holds DISC, CIRCLE and SQUARE; the ordered list below holds the five decimal, alpha and
     * roman types.
     */
    public static final FieldMapper<Unit, List<ListStyleItem>> unorderedItems = itemsFor(HTML.Tag.UL);
    public static final FieldMapper<Unit, List<ListStyleItem>> orderedItems = itemsFor(HTML.Tag.OL);

    public final String label;
    public final ListStyle style;
    public final Optional<Icon> menuIcon;
    public final Optional<Icon> buttonIcon;

    ListStyleItem(final ListType type) {
        this.label = type.styleType;
        this.style = ListStyle.of(type);
        this.menuIcon = Optional.<Icon>of(new Preview(type, 16, 1));
        this.buttonIcon = Optional.<Icon>of(new Preview(type, 36, 3));
    }

    private static FieldMapper<Unit, List<ListStyleItem>> itemsFor(final HTML.Tag tag) {
        return new FieldMapper<Unit, List<ListStyleItem>>() {
            @Override
            public List<ListStyleItem> apply(final Unit unit) {
                final List<ListStyleItem> items = new ArrayList<ListStyleItem>();
                for (final ListType type : ListType.values()) {
                    if (type.tag == tag) {
                        items.add(new ListStyleItem(type));
                    }
                }
                return items;
            }
        };
    }

    /** Draws rows of the style's marker followed by a line. */
    static final class Preview implements Icon {
        private final ListType type;
        private final int size;
        private final int rows;

        Preview(final ListType type, final int size, final int rows) {
            this.type = type;
            this.size = size;
            this.rows = rows;
        }

        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            g.setColor(Color.DARK_GRAY);
            // Each row gets an equal band: the 36-pixel, 3-row button icon has bands of 12, and
            // the 16-pixel menu icon has one band of 16.
            final int step = size / rows;
            for (int r = 0; r < rows; r++) {
                // The vertical middle of row r's band, e.g. y+6 for the first button row.
                final int cy = y + r * step + step / 2;
                final String marker = marker(r + 1);
                if (marker == null) {
                    // Shape side or diameter, at least 4: it is 4 in the button icon (12/3) and 5
                    // in the menu icon (16/3).
                    final int d = Math.max(4, step / 3);
                    if (type == ListType.SQUARE) {
                        g.fillRect(x + 2, cy - d / 2, d, d);
                    } else if (type == ListType.CIRCLE) {
                        g.drawOval(x + 2, cy - d / 2, d, d);
                    } else {
                        g.fillOval(x + 2, cy - d / 2, d, d);
                    }
                } else {
                    // Adding half the ascent below the middle puts the text roughly centred on the
                    // row.
                    g.drawString(marker, x + 1, cy + g.getFontMetrics().getAscent() / 2 - 1);
                }
                // The line fills the right half and ends 2 pixels short of the edge.
                g.drawLine(x + size / 2, cy, x + size - 2, cy);
            }
        }

        private String marker(final int n) {
            switch (type) {
                case DECIMAL: return n + ".";
                // Row n gives the nth letter, e.g. n=2 gives "b.".
                case LOWER_ALPHA: return (char) ('a' + n - 1) + ".";
                case UPPER_ALPHA: return (char) ('A' + n - 1) + ".";
                // Only three numerals exist, so n must stay within 1..3, which the three-row icon
                // keeps.
                case LOWER_ROMAN: return "i ii iii".split(" ")[n - 1] + ".";
                case UPPER_ROMAN: return "i ii iii".split(" ")[n - 1].toUpperCase(Locale.ENGLISH) + ".";
                // Unordered types have no text marker, so paintIcon draws a shape instead.
                default: return null;
            }
        }

        @Override
        public int getIconWidth() {
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }
}
