package accessibility;

import java.util.List;

/** Searches over lists. */
public final class Search {
    private Search() {}

    /** The first item the predicate accepts. */
    public static <T> Optional<T> find(final FieldMapper<? super T, Boolean> predicate, final List<T> items) {
        for (final T item : items) {
            // The predicate yields a Boolean, so a null result fails on unboxing.
            if (predicate.apply(item)) {
                return Optional.some(item);
            }
        }
        // None for an empty list or when no item matches.
        return Optional.none();
    }

    /** The first present result of f over the items, in order. */
    public static <T, R> Optional<R> firstSome(final FieldMapper<? super T, Optional<R>> f, final List<T> items) {
        for (final T item : items) {
            final Optional<R> result = f.apply(item);
            if (result.isPresent()) {
                // Stops at the first present result, and later items are not evaluated.
                return result;
            }
        }
        return Optional.none();
    }
}
