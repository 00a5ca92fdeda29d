package accessibility;

/**
 * Decides whether two values are equal.
 */
public abstract class Equality<T> {
	/**
	 * Either argument may be null, as natural() allows.
	 */
	public abstract boolean areEqual(T x, T y);
}
