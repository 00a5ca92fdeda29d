package accessibility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value whose changes are told to its listeners.
 */
public final class ObservableProperty<T> {
	private volatile T value;
	/**
	 * Copy-on-write lets listeners be added during notification; each notification runs over a
	 * snapshot.
	 */
	private final List<Binding<? super T>> listeners = new CopyOnWriteArrayList<>();

	/** The current value, for readers that may not set it. */
	public final LazyValue<T> readOnly = new LazyValue<T>() {
		@Override
		public T get() {
			return value;
		}
	};

	private ObservableProperty(final T value) {
		this.value = value;
	}

	public static <T> ObservableProperty<T> of(final T value) {
		return new ObservableProperty<>(value);
	}

	public T get() {
		return value;
	}

	/** Sets the value and tells the listeners when it changed. */
	public void set(final T newValue) {
		final T old = value;
		// The value is stored before notifying, so listeners that call get see the new value.
		value = newValue;
		// Equal values, or null replacing null, notify no one.
		if (old == null ? newValue != null : !old.equals(newValue)) {
			for (final Binding<? super T> listener : listeners) {
				listener.accept(newValue);
			}
		}
	}

	public void addListener(final Binding<? super T> listener) {
		listeners.add(listener);
	}
}
