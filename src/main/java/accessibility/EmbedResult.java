package accessibility;

/** What the embed dialog gave: the chosen tab's value, or empty when cancelled. */
public final class EmbedResult<T> {
  public final Optional<T> value;

  /**
   * Package-private, so results come from EmbedResults, such as empty().
   */
  EmbedResult(final Optional<T> value) {
    this.value = value;
  }
}
