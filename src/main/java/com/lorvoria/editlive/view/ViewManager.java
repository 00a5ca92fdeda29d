package com.lorvoria.editlive.view;

import java.awt.Rectangle;

import javax.swing.text.Element;

/** Where the editor's views lay out document elements. */
public interface ViewManager {
    /** The element's laid-out bounds in the text component, or null when it has no view. */
    Rectangle getBounds(Element element);

    /** Builds the views anew. */
    void refresh();
}
