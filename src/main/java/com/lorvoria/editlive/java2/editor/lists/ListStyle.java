package com.lorvoria.editlive.java2.editor.lists;

import java.util.Arrays;
import java.util.List;

import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/** A list style: the list element to use and the CSS properties it gets. */
public final class ListStyle {
    /** The list element of a style. */
    public static final class ListElement {
        public final HTML.Tag tag;

        ListElement(final HTML.Tag tag) {
            this.tag = tag;
        }
    }

    public final ListElement element;
    public final List<ListStyleProperty> properties;
    private final ListType listType;

    public ListStyle(final ListType listType, final ListStyleProperty... properties) {
        this.listType = listType;
        this.element = new ListElement(listType.tag);
        // Arrays.asList wraps the varargs array, so properties is fixed-size: add and remove
        // throw.
        this.properties = Arrays.asList(properties);
    }

    /** The style of a list type: its list-style-type alone. */
    public static ListStyle of(final ListType type) {
        // Only list-style-type is set here. The element comes from the type's tag.
        return new ListStyle(type, new ListStyleProperty(CSS.Attribute.LIST_STYLE_TYPE, type.styleType));
    }

    public ListType getListType() {
        return listType;
    }
}
