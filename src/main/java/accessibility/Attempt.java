package accessibility;

/** The outcome of running a ThrowingSupplier at once: its value or the exception it threw. */
public final class Attempt<T> {
	private final T value;
	private final Exception failure;
	private String message = "Operation failed";

	private Attempt(final T value, final Exception failure) {
		this.value = value;
		this.failure = failure;
	}

	/**
	 * The supplier runs once, immediately; any Exception is kept, while Errors and other
	 * Throwables propagate.
	 */
	public static <T> Attempt<T> of(final ThrowingSupplier<T, ? extends Exception> supplier) {
		try {
			return new Attempt<T>(supplier.get(), null);
		} catch (final Exception e) {
			return new Attempt<T>(null, e);
		}
	}

	/**
	 * Changes this attempt in place, so it must come before logFailures to take effect.
	 */
	public Attempt<T> withFailureMessage(final String text) {
		message = text;
		return this;
	}

	/** Hands the failure message and exception to the logger when the attempt failed. */
	public Attempt<T> logFailures(final PairConsumer<String, Throwable> logger) {
		if (failure != null) {
			logger.accept(message, failure);
		}
		return this;
	}

	public T orElse(final T fallback) {
		// A successful null is returned as null, not replaced by the fallback.
		return failure == null ? value : fallback;
	}
}
