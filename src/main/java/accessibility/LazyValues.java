package accessibility;

/** Combinations of lazy values. */
public final class LazyValues {
    private LazyValues() {
    }

    /** Three lazy values to be given together to a function. */
    public static final class Combined<A, B, C> {
        private final LazyValue<A> a;
        private final LazyValue<B> b;
        private final LazyValue<C> c;

        /**
         * Package-private, so code outside the package goes through combine.
         */
        Combined(final LazyValue<A> a, final LazyValue<B> b, final LazyValue<C> c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        /** The function of the three values, each evaluated now. */
        public <R> R apply(final Function3<? super A, ? super B, ? super C, ? extends R> f) {
            // The values are evaluated in the order a, b, c, afresh on every apply. Nothing is
            // kept between calls.
            return f.apply(a.get(), b.get(), c.get());
        }
    }

    public static <A, B, C> Combined<A, B, C> combine(final LazyValue<A> a, final LazyValue<B> b, final LazyValue<C> c) {
        return new Combined<A, B, C>(a, b, c);
    }
}
