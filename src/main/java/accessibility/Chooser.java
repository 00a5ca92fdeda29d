package accessibility;

/** Picks one of two values. */
public abstract class Chooser {
  /** Always the first value. */
  public static final Chooser FIRST = new Chooser() {
    @Override
    public Object choose(Object first, Object second) {
      return first;
    }
  };

  /**
   * Implementations receive both values and return one; FIRST never looks at the second.
   */
  public abstract Object choose(Object first, Object second);
}
