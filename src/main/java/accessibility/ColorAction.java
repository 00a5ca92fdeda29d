/*
 * Builds a colour palette from the configuration when constructed. Performing the action opens a
 * Swing colour chooser that starts on the last colour applied, and passes the user's choice to the
 * listener as a TextEvent. The palette field is package-visible so the popup builder can read it.
 * The field last is shared by apply and the chooser, so a swatch pick also sets the dialog's
 * starting colour.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JColorChooser;

/**
 * Colours the selection: raises its event with the chosen Color. Performing it asks for a colour;
 * the palette comes from the config's colorPalette entries (value="#rrggbb"), else a standard set.
 */
public class ColorAction extends LorvoriaAction {
    private static final int[] STANDARD = {0x000000, 0x808080, 0xC0C0C0, 0xFFFFFF, 0x800000, 0xFF0000, 0xFFA500, 0xFFFF00,
        0x008000, 0x00FF00, 0x008080, 0x00FFFF, 0x000080, 0x0000FF, 0x800080, 0xFF00FF};
    private final EventListener listener;
    private final int eventId;
    final List<Color> palette = new ArrayList<Color>();
    private Color last = Color.BLACK;

    public ColorAction(final ConfigDocument config, final EventListener listener, final String name, final Icon icon, final int eventId) {
        super(name, icon);
        this.listener = listener;
        this.eventId = eventId;
        // A null config makes this an empty loop, so the standard set is used. Entries without a
        // value key are skipped, and Color.decode throws NumberFormatException on a malformed
        // value, which stops construction.
        for (final Map<String, String> entry : config == null ? new ArrayList<Map<String, String>>() : config.getList("colorPalette")) {
            if (entry.containsKey("value")) {
                palette.add(Color.decode(entry.get("value")));
            }
        }
        // The fallback is used only when no configured entry gave a colour, so one configured
        // colour replaces the whole standard set.
        if (palette.isEmpty()) {
            for (final int rgb : STANDARD) {
                palette.add(new Color(rgb));
            }
        }
    }

    /** Raises the event with the colour. */
    public void apply(final Color color) {
        last = color;
        listener.raiseEvent(new TextEvent(this, eventId, color, 0));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // A disabled action does nothing, not even the superclass handling.
        if (!isEnabled()) {
            return;
        }
        super.actionPerformed(e);
        // The dialog's parent is the event source only when that source is a Component, otherwise
        // null. A cancelled dialog returns null, so no event is raised.
        final Color chosen = JColorChooser.showDialog(e.getSource() instanceof Component ? (Component) e.getSource() : null, getText(), last);
        if (chosen != null) {
            apply(chosen);
        }
    }
}
