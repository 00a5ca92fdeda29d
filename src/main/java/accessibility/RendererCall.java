/*
 * Holds the arguments of one cell-render call so that the call can be run later against whichever
 * ListCellRenderer is supplied. The value passed on is the name string, not the original list
 * item; ActionListCellRenderer builds one for the index -1 display.
 */
package accessibility;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class RendererCall implements
        FieldMapper<ListCellRenderer, Component> {
    private JList list;
    private String name;
    private int index;
    private boolean selected;
    private boolean cellHasFocus;

    RendererCall(final JList list, final String name,
            final int index, final boolean selected, final boolean cellHasFocus) {
        this.list = list;
        this.name = name;
        this.index = index;
        this.selected = selected;
        this.cellHasFocus = cellHasFocus;
    }

    @Override
    public final Component apply(final ListCellRenderer renderer) {
        return renderer.getListCellRendererComponent(
                list, name, index, selected, cellHasFocus);
    }
}
