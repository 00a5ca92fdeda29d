package accessibility;

/** A two-argument function that may throw a checked exception. */
public interface ThrowingBiFunction<A, B, C, E extends Exception> {
	C apply(A a, B b) throws E;
}
