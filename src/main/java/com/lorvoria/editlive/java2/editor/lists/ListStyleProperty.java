/*
 * Pairs one CSS attribute with its string value; ListStyle.of makes the list-style-type pair from
 * a ListType.
 */
package com.lorvoria.editlive.java2.editor.lists;

import javax.swing.text.html.CSS;

/** One CSS property of a list style. */
public final class ListStyleProperty {
    public final CSS.Attribute attribute;
    public final String value;

    public ListStyleProperty(final CSS.Attribute attribute, final String value) {
        this.attribute = attribute;
        this.value = value;
    }
}
