package accessibility;

/** Keys looked up in the style sheet's styles. */
public final class StyleKeys {
  /** Whether a style is listed for the user ("true", "false" or another value the chooser decides). */
  public static final String visibility = "visibility";

  /**
   * Holds keys only and is never instantiated.
   */
  private StyleKeys() {
  }
}
