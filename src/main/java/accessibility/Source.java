package accessibility;

/** A source file of a media element: its address and MIME type. */
public final class Source {
  final String src;
  final String type;

  Source(final String src, final String type) {
    this.src = src;
    this.type = type;
  }

  /** No source: written as nothing. */
  public static Source defaultValue() {
    return new Source("", "");
  }

  String toHtml(final String tag) {
    // An empty src writes nothing, and type is added only when set. For example, tag "source" with
    // ("a.mp4", "video/mp4") gives <source src="a.mp4" type="video/mp4">.
    return src.isEmpty() ? "" : "<" + tag + " src=\"" + src + "\"" + (type.isEmpty() ? "" : " type=\"" + type + "\"") + ">";
  }
}
