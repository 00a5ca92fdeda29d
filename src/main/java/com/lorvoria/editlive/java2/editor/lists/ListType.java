package com.lorvoria.editlive.java2.editor.lists;

import javax.swing.text.html.HTML;

/** A list's kind: its tag and list-style-type. Compared by identity. */
public enum ListType {
    DISC(HTML.Tag.UL, "disc"), CIRCLE(HTML.Tag.UL, "circle"), SQUARE(HTML.Tag.UL, "square"),
    DECIMAL(HTML.Tag.OL, "decimal"), LOWER_ALPHA(HTML.Tag.OL, "lower-alpha"), UPPER_ALPHA(HTML.Tag.OL, "upper-alpha"),
    LOWER_ROMAN(HTML.Tag.OL, "lower-roman"), UPPER_ROMAN(HTML.Tag.OL, "upper-roman");

    public final HTML.Tag tag;
    public final String styleType;

    ListType(final HTML.Tag tag, final String styleType) {
        this.tag = tag;
        this.styleType = styleType;
    }

    /** The type of a list with this tag and style type; an unknown or missing style gives the tag's first type. */
    public static ListType of(final HTML.Tag tag, final String styleType) {
        ListType first = null;
        for (final ListType t : values()) {
            if (t.tag == tag) {
                // equals is called on the type's own string, so a null styleType matches nothing
                // and falls back.
                if (t.styleType.equals(styleType)) {
                    return t;
                }
                // Keeps the tag's first type in declaration order: DISC for ul, DECIMAL for ol.
                first = first == null ? t : first;
            }
        }
        // A tag with no types, such as null or a non-list tag, gives null.
        return first;
    }
}
