package accessibility;

/**
 * Throwable helpers.
 */
public final class Throwables {
	private Throwables() {
	}

	/** The class and message of a throwable, for a log entry. */
	public static String describe(final Throwable throwable) {
		final String message = throwable.getMessage();
		return throwable.getClass().getName() + (message == null ? "" : ": " + message);
	}

	/** Rethrows errors the program cannot go on after; anything else returns. */
	public static void propagateIfFatal(final Throwable t) {
		if (t instanceof VirtualMachineError || t instanceof ThreadDeath || t instanceof LinkageError) {
			throw (Error) t;
		}
	}
}
