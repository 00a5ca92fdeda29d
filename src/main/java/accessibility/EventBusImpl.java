/*
 * Keeps listeners in a copy-on-write list and hands each broadcast event to every listener in the
 * order they were added; a simple event is a command with an empty value.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An event bus that hands each event to its listeners in the order they were added. */
public class EventBusImpl implements EventBus {
    /**
     * Copy-on-write, so a listener added or cleared during a broadcast does not disturb the
     * running loop.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public void addEventListener(final EventListener listener) {
        listeners.add(listener);
    }

    public void addListener(final EventListener listener) {
        addEventListener(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void broadcastEvent(final TextEvent event) {
        for (final EventListener listener : listeners) {
            listener.raiseEvent(event);
        }
    }

    public void broadcastSimpleEvent(final int command) {
        // The value is an empty string, not null.
        broadcastEvent(EventFactory.create(command, ""));
    }
}
