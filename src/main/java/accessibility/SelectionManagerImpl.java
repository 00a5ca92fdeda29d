package accessibility;

import com.lorvoria.editlive.view.selection.SelectionManager;

import javax.swing.text.Caret;

/** The editor's selection for a host program: the text component's caret, which holds the selection's ends. */
public final class SelectionManagerImpl implements SelectionManager {
    private final Caret caret;

    public SelectionManagerImpl(final Caret caret) {
        // Kept as given. The caret's dot and mark are the selection's two ends.
        this.caret = caret;
    }
}
