package accessibility;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Holds the list arguments so a renderer can be called later with the truncated name as the value
 * instead of the action.
 */
final class RendererCall implements
        FieldMapper<ListCellRenderer, Component> {
    private JList list;
    private String name;
    private int i;
    private boolean selected;
    private boolean flag1;

    RendererCall(final JList list, final String name,
            final int i, final boolean selected, final boolean flag1) {
        this.list = list;
        this.name = name;
        this.i = i;
        this.selected = selected;
        this.flag1 = flag1;
    }

    @Override
    public final Component apply(final ListCellRenderer renderer) {
        return renderer.getListCellRendererComponent(
                list, name, i, selected, flag1);
    }
}
