package accessibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a state and records each state it is set to.
 */
public final class StateHolder<T> {
	private T state;
	private final List<T> changes = new ArrayList<>();

	private StateHolder(final T initial) {
		state = initial;
	}

	public static <T> StateHolder<T> create(final T initial) {
		return new StateHolder<>(initial);
	}

	public synchronized T get() {
		return state;
	}

	public synchronized void set(final T newState) {
		state = newState;
		// Every set is recorded, even one that repeats the current state; the initial state is not
		// recorded.
		changes.add(newState);
	}

	/** The states set so far, oldest first. */
	public synchronized List<T> changes() {
		// A snapshot copy, so later sets don't change a list already returned.
		return Collections.unmodifiableList(new ArrayList<>(changes));
	}
}
