package accessibility;

/** A piece of work that may fail with E. */
public interface ThrowingTask<E extends Exception> {
  void run() throws E;
}
