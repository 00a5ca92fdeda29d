/*
 * Holds one audio or video element as immutable fields and turns it back into markup. The media
 * panels read single fields through the FieldMapper constants, and TO_TEXT rebuilds the whole
 * element, recursing into fallback nodes. Instances come only through MediaNode.of, since the
 * constructor is private, and the lists passed in are stored as given.
 */
package accessibility;

import java.util.List;

/** An audio or video element of the document, with the values the media panels edit. */
public final class MediaNode {
  final MediaType type;
  /**
   * Absent optionals (title, width, fallback) add nothing to the output, because TO_TEXT loops
   * over them and an empty Optional iterates zero times.
   */
  final Optional<String> title;
  final Optional<Integer> width;
  final Optional<List<MediaNode>> fallback;
  final boolean controls;
  final List<EmbedType> embedTypes;
  final List<Source> formats;
  final String url;
  final Position option;
  final List<Track> tracks;
  final Source source;

  private MediaNode(final MediaType type, final Optional<String> title, final Optional<Integer> width,
      final Optional<List<MediaNode>> fallback, final boolean controls, final List<EmbedType> embedTypes,
      final List<Source> formats, final String url, final Position option, final List<Track> tracks, final Source source) {
    this.type = type;
    this.title = title;
    this.width = width;
    this.fallback = fallback;
    this.controls = controls;
    this.embedTypes = embedTypes;
    this.formats = formats;
    this.url = url;
    this.option = option;
    this.tracks = tracks;
    this.source = source;
  }

  /** A media node of the given type; source is its poster image, embedTypes the formats offered beside url. */
  public static MediaNode of(final MediaType type, final Optional<String> title, final Optional<Integer> width,
      final Optional<List<MediaNode>> fallback, final boolean controls, final List<EmbedType> embedTypes,
      final List<Source> formats, final String url, final Position option, final List<Track> tracks, final Source source) {
    return new MediaNode(type, title, width, fallback, controls, embedTypes, formats, url, option, tracks, source);
  }

  /** Float position of the element. */
  public enum Position {
    NONE(""), LEFT("left"), RIGHT("right");

    private final String value;

    Position(final String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Matches on the attribute text rather than the constant name, so "left" gives LEFT; null, any
     * non-String value and any unknown text fall back to NONE.
     */
    static Position of(final Object value) {
      for (final Position p : values()) {
        if (p.value.equals(value)) {
          return p;
        }
      }
      return NONE;
    }
  }

  /**
   * Each field reader returns the stored reference itself rather than a copy.
   */
  public static final FieldMapper<MediaNode, List<Source>> FORMATS = new FieldMapper<MediaNode, List<Source>>() {
    public List<Source> apply(final MediaNode n) {
      return n.formats;
    }
  };
  public static final FieldMapper<MediaNode, Source> SOURCE = new FieldMapper<MediaNode, Source>() {
    public Source apply(final MediaNode n) {
      return n.source;
    }
  };
  public static final FieldMapper<MediaNode, List<Track>> TRACKS = new FieldMapper<MediaNode, List<Track>>() {
    public List<Track> apply(final MediaNode n) {
      return n.tracks;
    }
  };
  public static final FieldMapper<MediaNode, List<EmbedType>> EMBED_TYPES = new FieldMapper<MediaNode, List<EmbedType>>() {
    public List<EmbedType> apply(final MediaNode n) {
      return n.embedTypes;
    }
  };
  public static final FieldMapper<MediaNode, String> URL = new FieldMapper<MediaNode, String>() {
    public String apply(final MediaNode n) {
      return n.url;
    }
  };

  /** The node as HTML: the element, its sources (one per offered format, then the kept ones), tracks and fallback. */
  public static final FieldMapper<MediaNode, String> TO_TEXT = new FieldMapper<MediaNode, String>() {
    public String apply(final MediaNode n) {
      final StringBuilder b = new StringBuilder("<").append(n.type.tag).append(" src=\"").append(n.url).append('"');
      for (final String t : n.title) {
        b.append(" title=\"").append(t).append('"');
      }
      for (final Integer w : n.width) {
        b.append(" width=\"").append(w).append('"');
      }
      if (!n.source.src.isEmpty()) {
        b.append(" poster=\"").append(n.source.src).append('"');
      }
      // controls is written as a bare boolean attribute; NONE writes no style, while LEFT gives
      // style="float: left".
      b.append(n.controls ? " controls" : "").append(n.option == Position.NONE ? "" : " style=\"float: " + n.option.value + "\"").append('>');
      final int dot = n.url.lastIndexOf('.');
      final String stem = dot > n.url.lastIndexOf('/') ? n.url.substring(0, dot) : n.url;
      // Each offered format becomes a source at the stem plus its extension, such as
      // media/clip.webm for an extension of webm, written before the explicitly kept formats.
      for (final EmbedType e : n.embedTypes) {
        b.append(new Source(stem + "." + e.extension(), e.mimeType()).toHtml("source"));
      }
      for (final Source s : n.formats) {
        b.append(s.toHtml("source"));
      }
      for (final Track t : n.tracks) {
        b.append(t.toHtml());
      }
      // Fallback nodes are rendered by calling apply recursively, so they nest inside this element
      // before its closing tag.
      for (final List<MediaNode> nodes : n.fallback) {
        for (final MediaNode f : nodes) {
          b.append(apply(f));
        }
      }
      return b.append("</").append(n.type.tag).append('>').toString();
    }
  };
}
