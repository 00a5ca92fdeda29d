package accessibility;

/** Finds what handles an element, by its tag and class name. */
public interface TagHandlers<T, N, R> {
  /**
   * The tag and class name together select the handler.
   */
  R get(T tag, N className);
}
