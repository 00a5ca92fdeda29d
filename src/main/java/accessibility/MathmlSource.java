package accessibility;

/** An oEmbed element of the document: the address of the media it embeds. */
public final class MathmlSource {
  final String url;

  public MathmlSource(final String url) {
    this.url = url;
  }
}
