package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.plugins.EventBroadcaster;

/** The editor's event bus: listeners receive every event broadcast on it. */
public interface EventBus extends EventBroadcaster {
    /**
     * The listener gets every later broadcast until clear() drops it.
     */
    void addEventListener(EventListener listener);

    /** The same as addEventListener. */
    void addListener(EventListener listener);

    /** Drops every listener. */
    void clear();
}
