package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/** A separately labelled copy of an action: it runs, and is enabled with, the action it wraps. */
public final class ActionWrapper extends LorvoriaAction
{
    private final Action action;

    public ActionWrapper(Action action)
    {
        // The NAME value must be a String or null; it is read only once, so later renames of the
        // wrapped action do not show.
        super((String)action.getValue(Action.NAME));
        this.action = action;
    }

    @Override
    public boolean isEnabled()
    {
        return action.isEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        action.actionPerformed(e);
    }
}
