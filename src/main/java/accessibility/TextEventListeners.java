package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

/** Event listeners built from bindings. */
public final class TextEventListeners {
    private TextEventListeners() {
    }

    /** Passes on only the events with the given command number. */
    public static EventListener forEvent(final int command, final Binding<TextEvent> binding) {
        return new EventListener() {
            @Override
            public void raiseEvent(final TextEvent event) {
                // Other command numbers are dropped; each matching event reaches the binding once.
                if (event.getActionCommand() == command) {
                    binding.accept(event);
                }
            }
        };
    }
}
