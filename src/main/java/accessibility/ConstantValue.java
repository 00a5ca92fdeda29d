package accessibility;

/**
 * A LazyValue that always gives the same value.
 */
public final class ConstantValue<T> implements LazyValue<T> {
	private final T value;

	private ConstantValue(final T value) {
		this.value = value;
	}

	public static <T> ConstantValue<T> of(final T value) {
		return new ConstantValue<>(value);
	}

	@Override
	public T get() {
		// No work and no locking: every call gives the value handed to of, null included.
		return value;
	}
}
