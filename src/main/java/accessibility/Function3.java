package accessibility;

/**
 * A function of three arguments.
 */
public interface Function3<A, B, C, D> {
	/**
	 * Three inputs at once; the result type comes last.
	 */
	D apply(A a, B b, C c);
}
