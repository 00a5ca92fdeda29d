package accessibility;

/**
 * Receives two values.
 */
public abstract class PairConsumer<A, B> {
	/**
	 * Gets a pair's two values as separate arguments.
	 */
	public abstract void accept(A a, B b);
}
