package accessibility;

/** Shared listeners. */
public final class Listeners {
  /** Attached to nothing: its context is EditContext.NONE. */
  public static final Listener NONE = new Listener();

  /**
   * Never instantiated; the class only holds NONE.
   */
  private Listeners() {
  }
}
