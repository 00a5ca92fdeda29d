package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

/** A list-style choice in the style grid: shows the action's icon, follows its selected state and closes the popup when picked. */
public class ListStyleButton extends JMenuItem {
    public ListStyleButton(final LorvoriaAction action) {
        super(action);
        setRolloverEnabled(true);
        setToolTipText(action.getText());
        setSelected(action.isSelected());
        // Keeps the check mark in step when the action is selected elsewhere. A non-Boolean value
        // clears it.
        action.addPropertyChangeListener(e -> {
            if ("selected".equals(e.getPropertyName())) {
                setSelected(Boolean.TRUE.equals(e.getNewValue()));
            }
        });
    }

    @Override
    protected void fireActionPerformed(final ActionEvent event) {
        // Closes the whole popup path before the action runs, so the grid does not stay open.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        super.fireActionPerformed(event);
    }

    @Override
    public String getText() {
        // No text, so only the icon shows; the action's text appears as the tooltip instead.
        return null;
    }
}
