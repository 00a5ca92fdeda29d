package accessibility;

/** A text track (captions, subtitles) of a media element. */
public final class Track {
  final String src;
  final String kind;

  Track(final String src, final String kind) {
    this.src = src;
    this.kind = kind;
  }

  String toHtml() {
    return "<track src=\"" + src + "\" kind=\"" + kind + "\">";
  }
}
