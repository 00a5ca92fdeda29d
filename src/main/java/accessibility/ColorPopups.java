/*
 * Makes a factory that builds a new popup menu each time it is applied. The popup holds an
 * eight-column grid of swatch buttons taken from the ColorAction's palette, followed by the action
 * itself, which opens the full chooser. Clicking a swatch hides the popup and applies that colour
 * through the action.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.BorderFactory;

/** The colour palette popup of a colour action: a swatch grid, then the full chooser. */
public final class ColorPopups {
    private ColorPopups() {
    }

    /** The action must be a ColorAction. */
    public static FieldMapper<Unit, JPopupMenu> create(final LorvoriaAction colorAction) {
        // The cast happens once, when the factory is made, so any other LorvoriaAction throws
        // ClassCastException here rather than when the popup opens.
        final ColorAction action = (ColorAction) colorAction;
        return new FieldMapper<Unit, JPopupMenu>() {
            @Override
            public JPopupMenu apply(final Unit unit) {
                final JPopupMenu popup = new JPopupMenu();
                // Zero rows with eight columns lets the grid add rows as needed: sixteen colours
                // give two rows of eight.
                final JPanel grid = new JPanel(new GridLayout(0, 8, 2, 2));
                grid.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                // The palette is read each time a popup is built, so the grid shows the list as it
                // is at that moment.
                for (final Color color : action.palette) {
                    final JButton swatch = new JButton(new AbstractAction() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            // The popup is closed first, then the colour is applied, which also
                            // records it as the chooser's next starting colour.
                            popup.setVisible(false);
                            action.apply(color);
                        }
                    });
                    // The name and tooltip are the colour's hex code with alpha dropped, for
                    // example "#808080".
                    swatch.setName(String.format("#%06x", color.getRGB() & 0xFFFFFF));
                    swatch.setToolTipText(swatch.getName());
                    swatch.setBackground(color);
                    // Opaque is set so the background colour shows on look and feels that paint
                    // buttons transparently.
                    swatch.setOpaque(true);
                    swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
                    swatch.setPreferredSize(new Dimension(16, 16));
                    grid.add(swatch);
                }
                popup.add(grid);
                // Adding the Action makes a menu item that runs ColorAction.actionPerformed, which
                // opens the full chooser dialog.
                popup.add(action);
                return popup;
            }
        };
    }
}
