package accessibility;

/** The kinds of media element the embed dialog edits, with their HTML tag name. */
public enum MediaType {
  AUDIO("audio"), VIDEO("video");

  /**
   * Used for both the opening and the closing tag in MediaNode.TO_TEXT.
   */
  final String tag;

  MediaType(final String tag) {
    this.tag = tag;
  }
}
