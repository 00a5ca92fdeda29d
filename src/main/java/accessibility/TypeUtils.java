package accessibility;

/** Checked casts. */
public final class TypeUtils {
	private TypeUtils() {
	}

	/** The object as type T, or null when it is null or of another type. */
	public static <T> T cast(final Object o, final Class<T> type) {
		return type.isInstance(o) ? type.cast(o) : null;
	}
}
