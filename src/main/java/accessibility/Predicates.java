/*
 * Builds FieldMapper predicates that join two other predicates with || or &&.
 */
package accessibility;

/** Combines FieldMapper predicates. */
public final class Predicates {
    private Predicates() {}

    public static <T> FieldMapper<T, Boolean> or(final FieldMapper<? super T, Boolean> a, final FieldMapper<? super T, Boolean> b) {
        return new FieldMapper<T, Boolean>() {
            @Override
            public Boolean apply(final T t) {
                // Short-circuits, so b is not applied when a returns true; a null Boolean from
                // either side throws on unboxing.
                return a.apply(t) || b.apply(t);
            }
        };
    }

    public static <T> FieldMapper<T, Boolean> and(final FieldMapper<? super T, Boolean> a, final FieldMapper<? super T, Boolean> b) {
        return new FieldMapper<T, Boolean>() {
            @Override
            public Boolean apply(final T t) {
                // b is not applied when a returns false.
                return a.apply(t) && b.apply(t);
            }
        };
    }
}
