package accessibility;

/**
 * A function of two arguments.
 */
public interface Function2<A, B, C> {
	/**
	 * Two inputs at once, where FieldMapper takes one.
	 */
	C apply(A a, B b);
}
