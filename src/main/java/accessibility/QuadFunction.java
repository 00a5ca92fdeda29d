package accessibility;

/** Turns four values into one. */
public interface QuadFunction<A, B, C, D, R> {
    /**
     * The arguments come in type-parameter order; R is the result.
     */
    R apply(A a, B b, C c, D d);
}
