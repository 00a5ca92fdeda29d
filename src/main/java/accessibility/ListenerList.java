package accessibility;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that are told of a value in the order they were added, through an applier that knows
 * how to call one listener.
 */
public class ListenerList<L, V> {
	/**
	 * Copy-on-write, so listeners added or removed during fire do not change the current round.
	 */
	private final List<L> listeners = new CopyOnWriteArrayList<>();
	private final Function2<L, V, ?> applier;

	public ListenerList() {
		// Leaves the applier null, so fire throws NullPointerException once a listener is added.
		// create supplies one.
		this(null);
	}

	private ListenerList(final Function2<L, V, ?> applier) {
		this.applier = applier;
	}

	public static <L, V> ListenerList<L, V> create(final Function2<L, V, ?> applier) {
		return new ListenerList<>(applier);
	}

	public void add(final L listener) {
		listeners.add(listener);
	}

	public void addAll(final Collection<? extends L> more) {
		listeners.addAll(more);
	}

	public void remove(final L listener) {
		listeners.remove(listener);
	}

	public List<L> getListeners() {
		// Returns the live list, not a copy; changes made through it change the listeners.
		return listeners;
	}

	/** Tells every listener of the value. */
	public void fire(final V value) {
		for (final L listener : listeners) {
			// The applier's result is dropped. An exception stops the remaining listeners.
			applier.apply(listener, value);
		}
	}
}
