/*
 * Applies each FieldMapper listener to the notified value and collects every result, nulls
 * included, in the order the listeners were added.
 */
package accessibility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners that map each notified value; notify gives the results in the listeners' order. */
public final class ListenerMap<L extends FieldMapper<V, ?>, V> {
    private final List<L> listeners = new CopyOnWriteArrayList<L>();

    public static <L extends FieldMapper<V, ?>, V> ListenerMap<L, V> create() {
        return new ListenerMap<L, V>();
    }

    public void add(final L listener) {
        listeners.add(listener);
    }

    public List<Object> notify(final V value) {
        final List<Object> results = new ArrayList<Object>();
        // The copy-on-write list is walked as a snapshot, so a listener added during notify only
        // takes part from the next call.
        for (final L l : listeners) {
            results.add(l.apply(value));
        }
        return results;
    }
}
