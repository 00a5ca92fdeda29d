package accessibility;

import com.lorvoria.editlive.view.EditorActions;

/** The editor's actions for a host program: those of its text component. */
public final class EditorActionsImpl implements EditorActions {
    /**
     * The text component whose actions these are.
     */
    private final EditableTextComponent component;

    public EditorActionsImpl(final EditableTextComponent component) {
        this.component = component;
    }
}
