/*
 * Gives a dialog its OK and Cancel buttons and sends every way of closing it through one close
 * method. OK passes true, while Cancel and the close action installed through LabelFactory pass
 * false. Closing disposes the dialog, runs the OK action listeners only when accepted, then tells
 * each dialog button listener the outcome. OK is the root pane's default button, so Enter triggers
 * it.
 */
package accessibility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.UIManager;

/** A dialog's OK (default) and Cancel buttons; either closes it, Escape cancels. */
public final class DialogButtons
{
    private final JDialog dialog;
    private final JButton ok = LabelFactory.createTextButton(UIManager.getString("OptionPane.okButtonText"));
    private final JButton cancel = LabelFactory.createTextButton(UIManager.getString("OptionPane.cancelButtonText"));
    /**
     * Copy-on-write lists let a listener register another listener while close is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<DialogButtonListener> listeners = new CopyOnWriteArrayList<DialogButtonListener>();
    private final List<ActionListener> okListeners = new CopyOnWriteArrayList<ActionListener>();

    public DialogButtons(JDialog dialog)
    {
        this.dialog = dialog;
        ok.setName("okBtn");
        cancel.setName("cancelBtn");
        ok.addActionListener(e -> close(true, e));
        cancel.addActionListener(e -> close(false, e));
        LabelFactory.installCloseAction(dialog, e -> close(false, e));
        dialog.getRootPane().setDefaultButton(ok);
    }

    /**
     * The dialog is disposed before any listener runs, so listeners always see it closed. OK
     * action listeners run before the general listeners, which get the outcome for either button.
     */
    private void close(boolean accepted, ActionEvent e)
    {
        dialog.dispose();
        if (accepted) for (ActionListener l : okListeners) l.actionPerformed(e);
        for (DialogButtonListener l : listeners) l.dialogClosed(accepted);
    }

    public JButton[] getButtons()
    {
        // A new array on each call, with OK first and Cancel second.
        return new JButton[] {ok, cancel};
    }

    public void addDialogButtonListener(DialogButtonListener listener)
    {
        listeners.add(listener);
    }

    /** Runs when OK is pressed. */
    public void addActionListener(ActionListener listener)
    {
        okListeners.add(listener);
    }
}
