package com.lorvoria.editlive.model.table;

import javax.swing.text.Element;

/** Table operations on the editor's document. */
public interface TableManager {
    /** Sets every cell's width to its current share of the table's width, in percent. */
    void convertCellsToPercentage(Element table);

    /** Sets every cell's width to its current laid-out width, in pixels. */
    void convertCellsToPixel(Element table);
}
