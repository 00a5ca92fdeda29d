package accessibility;

import com.lorvoria.editlive.common.TextEvent;

/** Creates the editor's events. */
public final class EventFactory {
    private EventFactory() {
    }

    /** An event with the command number and its value. */
    public static TextEvent create(final int command, final Object value) {
        // The source is always this class and the last argument always 0.
        return new TextEvent(EventFactory.class, command, value, 0);
    }

    /** A page-width event (351) carrying the width value; 351 with no value means no fixed width. */
    public static TextEvent valueEvent(final Object value) {
        return create(351, value);
    }
}
