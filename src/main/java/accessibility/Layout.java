package accessibility;

/**
 * Composes the steps that run once a document is laid out.
 */
public final class Layout {
	private Layout() {
	}

	/** A step that does nothing. */
	public static final Task NO_OP = new Task() {
		@Override
		public void run() {
		}
	};

	/** A step that evaluates the value. */
	public static Task of(final LazyValue<?> value) {
		// The value is asked for on every run and its result is dropped. Any caching is up to the
		// LazyValue.
		return new Task() {
			@Override
			public void run() {
				value.get();
			}
		};
	}

	/** The first step, then the second. */
	public static Task then(final Task first, final Task second) {
		return new Task() {
			@Override
			public void run() {
				// If the first step throws, the second never runs.
				first.run();
				second.run();
			}
		};
	}
}
