package accessibility;

/**
 * Receives a value.
 */
public interface Binding<T> {
	/**
	 * A single method, so a lambda can implement it.
	 */
	void accept(T value);
}
