package accessibility;

/** Lets errors the program cannot recover from pass through catch-all handlers. */
public final class FatalErrors {
	private FatalErrors() {
	}

	public static void rethrowIfFatal(final Throwable t) {
		// Errors such as OutOfMemoryError are rethrown; every other throwable returns normally.
		if (t instanceof VirtualMachineError || t instanceof ThreadDeath || t instanceof LinkageError) {
			throw (Error) t;
		}
	}
}
