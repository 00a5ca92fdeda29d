/*
 * Renders an action as one of three shapes, with its text cut to 40 characters. At index -1, the
 * combo box's own display, a call built from the cell arguments is combined through the held
 * renderer option with a plain opaque label. Heading actions become a centred label between black
 * rules. Other items show the action's font, colours and icon in a panel whose outer ring marks
 * selection. Values that are not LorvoriaActions are drawn as a new action named "Normal".
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Renders actions in a list: headings get a bordered, centred title; other items show the
 * action's font, colours and icon.
 */
public final class ActionListCellRenderer implements ListCellRenderer {

    /**
     * Optional renderer used only for the index -1 display.
     */
    private final Optional<ListCellRenderer> rendererHolder;
    /**
     * Background used for the unselected ring and when the action sets no "backgroundcolor".
     */
    private static final Color defaultBackground = Color.WHITE;
    private static final Color defaultForeground =  Color.BLACK;

    public ActionListCellRenderer(final Optional<ListCellRenderer> rendererHolder) {
        this.rendererHolder = rendererHolder;
    }

    @Override
    public final Component getListCellRendererComponent(
            final JList list, Object value, final int index,
            final boolean selected, final boolean cellHasFocus) {
        final ComponentOrientation o = list.getComponentOrientation();
        // Anything other than a LorvoriaAction, including null, falls back to an action named
        // "Normal".
        final LorvoriaAction action =
                value instanceof LorvoriaAction
                    ? (LorvoriaAction) value
                    : new LorvoriaAction("Normal");
        final String text = action.getText();
        final String name = StringUtils.truncate(
                text, 40);
        final JLabel titleChild;
        // We're in editing mode. So pass the call to the default renderer.
        if (index == -1) {
            // Passes the truncated name, not the action, to the held renderer; the opaque label is
            // the other value given to fold.
            final RendererCall renderFn =
                    new RendererCall(list, name, index, selected, cellHasFocus);
            titleChild = LabelFactory.createLabel(o, name);
            titleChild.setOpaque(true);
            return rendererHolder.fold(renderFn, titleChild);
        }
        else if (Boolean.TRUE == action.getValue(
                "IS_STYLE_HEADING")) {
            // Outside, 1 pixel of empty space above and below; inside, 2-pixel black rules, with
            // no side borders.
            final JPanel panel = createPanel(o);
            panel.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(
                                    1, 0, 1, 0),
                                    BorderFactory.createMatteBorder(
                                            2, 0, 2, 0, Color.BLACK)));
            titleChild = LabelFactory.createLabel(o, name);
            titleChild.setHorizontalTextPosition(SwingConstants.CENTER);
            titleChild.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(titleChild, BorderLayout.CENTER);
            return panel;
        }
        titleChild = LabelFactory.createLabel(o, name);
        titleChild.setFont(action.getFont());
        // Keeps the label's natural width but fixes its height at 33 pixels.
        titleChild.setPreferredSize(new Dimension(
                titleChild.getPreferredSize().width, 33));
        // Uses the action's "foregroundcolor" when set, otherwise black.
        titleChild.setForeground(Optional.fromNullable(
                (Color) action.getValue("foregroundcolor"))
                .orElse(defaultForeground));
        final JLabel icon = LabelFactory.createIconLabel(action.getIcon());
        final JPanel panel = createPanel(o);
        // The tooltip allows up to 200 characters, more than the 40 shown in the label.
        panel.setToolTipText(StringUtils.truncate(
                text, 200));
        // Both branches use a 3-pixel ring inside a 1-pixel light grey line, so a cell keeps its
        // size when selected; only the ring colour changes to the list's selection colour.
        panel.setBorder(selected ?
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(
                                list.getSelectionBackground(), 3),
                                BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1)) :
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(
                                defaultBackground, 3),
                                BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1)));
        panel.setBackground(Optional.fromNullable(
                (Color) action.getValue("backgroundcolor"))
                .orElse(defaultBackground));
        panel.add(titleChild, BorderLayout.CENTER);
        // AFTER_LINE_ENDS follows the panel's orientation, so the icon sits on the trailing side.
        panel.add(icon, BorderLayout.AFTER_LINE_ENDS);
        return panel;
    }

    /**
     * Opaque, so the background set by the caller is actually painted.
     */
    private static JPanel createPanel(final ComponentOrientation orientation) {
        final JPanel result = new JPanel(new BorderLayout());
        result.setComponentOrientation(orientation);
        result.setOpaque(true);
        return result;
    }
}
