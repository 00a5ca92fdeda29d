package accessibility;

import java.util.Locale;

/** Enum lookups. */
public final class Enums {
    private Enums() {
    }

    /** Finds the constant named by a string, ignoring case; none for other strings. */
    public static <E extends Enum<E>> FieldMapper<String, Optional<E>> valueOfFunction(final Class<E> type) {
        return new FieldMapper<String, Optional<E>>() {
            @Override
            public Optional<E> apply(final String name) {
                try {
                    // English locale keeps the upper-casing of i the same everywhere, so
                    // lower-case names still match.
                    return Optional.of(Enum.valueOf(type, name.toUpperCase(Locale.ENGLISH)));
                } catch (final IllegalArgumentException e) {
                    // Unknown names give none instead of throwing; a null name still throws.
                    return Optional.none();
                }
            }
        };
    }
}
