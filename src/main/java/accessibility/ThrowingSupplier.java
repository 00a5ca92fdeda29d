package accessibility;

/** A value source that may throw a checked exception. */
public interface ThrowingSupplier<T, E extends Exception> {
	T get() throws E;
}
