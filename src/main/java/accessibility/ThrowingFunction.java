package accessibility;

/** A function that may throw a checked exception. */
public interface ThrowingFunction<A, B, E extends Exception> {
	B apply(A value) throws E;
}
