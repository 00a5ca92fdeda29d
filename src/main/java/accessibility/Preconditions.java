package accessibility;

/**
 * Argument checks. Require and Checks are this class under other names.
 */
public final class Preconditions {
	private Preconditions() {
	}

	/** The value; a NullPointerException when it is null. */
	public static <T> T requireNotNull(final T value) {
		if (value == null) {
			throw new NullPointerException("Required value was null");
		}
		return value;
	}
}
