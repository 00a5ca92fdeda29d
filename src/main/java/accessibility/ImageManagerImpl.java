package accessibility;

import com.lorvoria.editlive.model.ImageManager;

/** The images of the editor's document for a host program, read from its text component. */
public final class ImageManagerImpl implements ImageManager {
    private final EditableTextComponent component;

    /**
     * Each manager is tied to the one component given here.
     */
    public ImageManagerImpl(final EditableTextComponent component) {
        this.component = component;
    }
}
