package accessibility;

/** Reports an unexpected failure on the Java console. */
public final class ErrorReporter {
	private ErrorReporter() {
	}

	public static void report(final Throwable t) {
		// Printed to standard error with the stack trace; nothing is rethrown.
		System.err.println("Unexpected error: " + t);
		t.printStackTrace();
	}
}
