/*
 * Combo box renderer that shows list rows in an action's font. At index -1 it returns a fresh
 * opaque label of the value's text. Otherwise it uses the basic renderer and, for a LorvoriaAction
 * whose "fontface" value is a Font, draws the row in that font, plain, at 14 points.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public final class FontComboBoxRenderer extends BasicComboBoxRenderer {
    // Combo box renderer that can render list items using fonts
    @Override
    public final Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        if (index == -1) {
            final JLabel titleChild = LabelFactory.createLabel(list.getComponentOrientation(),
                    value == null ? "" : value.toString());
            titleChild.setOpaque(true);
            return titleChild;
        } else {
            final Component result = super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
            if (value instanceof LorvoriaAction) {
                final LorvoriaAction fontAction = (LorvoriaAction) value;
                final Font ruleFont = (Font) fontAction.getValue("fontface");
                if (ruleFont != null && index != -1) {
                    // Keeps the font family but forces plain style and 14 points, so every row has
                    // the same size.
                    result.setFont(ruleFont.deriveFont(Font.PLAIN, 14));
                }
            }
            return result;
        }
    }
}
