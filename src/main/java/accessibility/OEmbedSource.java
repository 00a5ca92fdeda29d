package accessibility;

/** An oEmbed element of the document: the address of the media it embeds. */
public final class OEmbedSource {
  /**
   * Read by OEmbedItems to fill in the address field.
   */
  final String url;

  public OEmbedSource(final String url) {
    this.url = url;
  }
}
