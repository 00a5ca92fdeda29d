package accessibility;

/**
 * A value computed when it is asked for.
 */
public interface LazyValue<T> {
	/**
	 * May be called many times; whether each call recomputes is up to the implementation.
	 */
	T get();
}
