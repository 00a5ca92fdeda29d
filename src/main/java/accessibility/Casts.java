package accessibility;

/** Checked casts. */
public final class Casts {
    private Casts() {
    }

    /** The value as a T, or none when it is not one. */
    public static <T> Optional<T> cast(final Object value, final Class<T> type) {
        // A null value gives none, since isInstance is false for null.
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.<T>none();
    }
}
