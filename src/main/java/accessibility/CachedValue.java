package accessibility;

/**
 * A LazyValue that computes its source once, on first use, and keeps the result.
 */
public final class CachedValue<T> implements LazyValue<T> {
	private LazyValue<T> source;
	private T value;

	private CachedValue(final LazyValue<T> source) {
		this.source = source;
	}

	public static <T> CachedValue<T> of(final LazyValue<T> source) {
		return new CachedValue<>(source);
	}

	@Override
	public synchronized T get() {
		// A null source marks the value as computed, so a null result is kept too and never
		// recomputed; the lock makes it compute once.
		if (source != null) {
			value = source.get();
			source = null;
		}
		return value;
	}
}
