/*
 * Keeps an action's selected flag in step with editor events by comparing each event's action
 * command with one id that sets the flag and a list of ids that clear it.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

/** Selects the action on one event and deselects it on any of the others. */
public final class SelectionStateListener implements EventListener {
    private final LorvoriaAction action;
    private final int selectEvent;
    private final int[] deselectEvents;

    public SelectionStateListener(final LorvoriaAction action, final int selectEvent, final int[] deselectEvents) {
        this.action = action;
        this.selectEvent = selectEvent;
        // The array is cloned, so later changes to the caller's array do not change which events
        // deselect.
        this.deselectEvents = deselectEvents.clone();
    }

    @Override
    public void raiseEvent(final TextEvent event) {
        final int id = event.getActionCommand();
        if (id == selectEvent) {
            action.setSelected(true);
        }
        // This check runs after the select check, so an id that is both the select event and in
        // this list leaves the action deselected.
        for (final int d : deselectEvents) {
            if (id == d) {
                action.setSelected(false);
            }
        }
    }
}
