package accessibility;

/**
 * Turns an A into a B.
 */
public interface FieldMapper<A, B> {
	/**
	 * Implementations decide what null input gives; asString, for one, maps it to "null".
	 */
	B apply(A value);
}
