package accessibility;

/** Evaluating deferred values. */
public final class Thunks {
    private Thunks() {
    }

    /** Runs a deferred value (a mapper from Unit) and yields its result. */
    public static <T> FieldMapper<FieldMapper<Unit, T>, T> evaluator() {
        return new FieldMapper<FieldMapper<Unit, T>, T>() {
            @Override
            public T apply(final FieldMapper<Unit, T> thunk) {
                return thunk.apply(Unit.VALUE);
            }
        };
    }
}
