/*
 * Combo box popup that grows to fit its list. The requested width becomes the larger of the combo
 * box's width and the list's preferred width plus the popup insets and the scroll bar's maximum
 * width; x, y and height pass through unchanged.
 */
package accessibility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicComboPopup;

public final class ComboBoxPopup extends BasicComboPopup {

    public ComboBoxPopup(final JComboBox comboBox) {
        super(comboBox);
        this.setBackground(Color.WHITE);
        setLayout(new GridLayout());
    }

    @Override
    protected final Rectangle computePopupBounds(final int x, final int y, final int w, final int h) {
        final JScrollBar scrollBar = scroller.getVerticalScrollBar();
        // Reserves the scroll bar's maximum width even when no scroll bar shows.
        final int scrollBarWidth = scrollBar.getMaximumSize().width;

        final JList list = getList();
        final Dimension listSize = list.getPreferredSize();

        final Insets insets = getInsets();
        final int listWidth = listSize.width + insets.left + insets.right + scrollBarWidth;

        // Example: list 120, insets 1 and 1, scroll bar 16 give 138; a 100-wide combo box gets
        // 138, a 200-wide one keeps 200.
        return super.computePopupBounds(x, y, listWidth < w ? w : listWidth, h);

    }

    @Override
    public final JMenuItem add(final JMenuItem menuItem) {
        return super.add(menuItem);
    }
}
