package accessibility;

/** Converts an A into a B, possibly failing with E. */
public interface Converter<A, B, E extends Throwable> {
  /**
   * E lets a converter declare a checked failure, or RuntimeException when it has none.
   */
  B convert(A in) throws E;
}
