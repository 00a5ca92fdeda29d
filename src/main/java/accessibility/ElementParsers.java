/*
 * Turns document elements into MediaContent through a lookup. parse reads an element's tag and
 * class attribute, asks a TagHandlers table for candidate rules, and returns the first non-empty
 * result. DEFAULT sends div elements with class oembed to OEMBED, unknown tags to MEDIA and
 * everything else to NONE. MEDIA walks forward leaf by leaf from a start tag to its matching end
 * tag, collecting source and track children along the way; next and isEnd drive that walk.
 */
package accessibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/** Reads media elements of the document (oEmbed div, video, audio) into MediaContent. */
public final class ElementParsers {
  private ElementParsers() {
  }

  /** The first rule the handlers give for the element's tag and class that reads it. */
  public static Optional<MediaContent> parse(final Element el, final TagHandlers<HTML.Tag, String, List<TagRule>> handlers) {
    final AttributeSet a = el.getAttributes();
    // When the rule list is empty, or every rule returns empty, the loop ends and the result is
    // empty.
    for (final TagRule rule : handlers.get((HTML.Tag) a.getAttribute(AttributeSet.NameAttribute),
        (String) a.getAttribute(HTML.Attribute.CLASS))) {
      final Optional<MediaContent> content = rule.parse(el);
      if (content.isPresent()) {
        return content;
      }
    }
    return Optional.empty();
  }

  /** The editor's handlers: div.oembed, and the video and audio tags (unknown to Swing's HTML, kept as leaf tags). */
  public static final TagHandlers<HTML.Tag, String, List<TagRule>> DEFAULT = new TagHandlers<HTML.Tag, String, List<TagRule>>() {
    public List<TagRule> get(final HTML.Tag tag, final String className) {
      if (tag == HTML.Tag.DIV && "oembed".equals(className)) {
        return Collections.singletonList(OEMBED);
      }
      // Swing's HTML parser has no video or audio tag, so both arrive as HTML.UnknownTag. MEDIA is
      // given every unknown tag and checks the name itself.
      return Collections.singletonList(tag instanceof HTML.UnknownTag ? MEDIA : NONE);
    }
  };

  static final TagRule NONE = new TagRule() {
    public Optional<MediaContent> parse(final Element element) {
      return Optional.empty();
    }
  };

  static final TagRule OEMBED = new TagRule() {
    public Optional<MediaContent> parse(final Element element) {
      final Object url = element.getAttributes().getAttribute(HTML.Attribute.TITLE);
      // The URL is read from the title attribute. ofIf gives content only when a title is present,
      // so a div.oembed without one is not treated as media.
      return Optional.ofIf(url != null, MediaContent.ofSource(new OEmbedSource(String.valueOf(url))));
    }
  };

  /** A video or audio start tag, with the source and track tags up to its end tag. */
  static final TagRule MEDIA = new TagRule() {
    public Optional<MediaContent> parse(final Element element) {
      final AttributeSet a = element.getAttributes();
      final String name = a.getAttribute(AttributeSet.NameAttribute).toString();
      final MediaType type = "video".equals(name) ? MediaType.VIDEO : "audio".equals(name) ? MediaType.AUDIO : null;
      // Swing stores an unknown tag as separate start and end elements and marks the end one with
      // ENDTAG. Only a start element begins a parse; an end element returns empty.
      if (type == null || a.isDefined(HTML.Attribute.ENDTAG)) {
        return Optional.empty();
      }
      final List<EmbedType> embedTypes = new ArrayList<EmbedType>();
      final List<Source> sources = new ArrayList<Source>();
      final List<Track> tracks = new ArrayList<Track>();
      final String url = string(a, HTML.Attribute.SRC);
      final int dot = url.lastIndexOf('.');
      // stem is src without its extension. For "clips/intro.mp4", dot is 11 and the last slash is
      // 5, giving "clips/intro". When the last dot comes before the last slash, as in
      // "v1.2/intro", src is kept whole, and an empty src gives an empty stem.
      final String stem = dot > url.lastIndexOf('/') ? url.substring(0, dot) : url;
      // Walks the leaves after the start tag until an end tag of the same name is reached or the
      // document ends.
      for (Element e = next(element); e != null && !isEnd(e, name); e = next(e)) {
        final AttributeSet ea = e.getAttributes();
        final String tag = String.valueOf(ea.getAttribute(AttributeSet.NameAttribute));
        if ("track".equals(tag)) {
          tracks.add(new Track(string(ea, HTML.Attribute.SRC), String.valueOf(ea.getAttribute("kind"))));
        } else if ("source".equals(tag)) {
          final Source s = new Source(string(ea, HTML.Attribute.SRC), string(ea, HTML.Attribute.TYPE));
          // With stem "clips/intro", a source counts as a known format only if its src is
          // "clips/intro." plus that format's extension and its type equals that format's MIME
          // type. Any other source is kept as a plain Source.
          final EmbedType t = formatOf(type, s, stem);
          if (t == null) {
            sources.add(s);
          } else {
            embedTypes.add(t);
          }
        }
      }
      final String width = string(a, HTML.Attribute.WIDTH);
      // Width becomes a number only when it is all digits: "640" gives 640, while "640px" or ""
      // gives none. controls is true whenever the attribute is present, whatever its value. The
      // float CSS attribute sets the position, and the poster attribute becomes a Source with an
      // empty type.
      final MediaNode node = MediaNode.of(type, Optional.ofNullable((String) a.getAttribute(HTML.Attribute.TITLE)),
          Optional.ofIf(width.matches("\\d+"), width.matches("\\d+") ? Integer.valueOf(width) : null),
          Optional.<List<MediaNode>>empty(), a.isDefined("controls"), embedTypes, sources, url,
          MediaNode.Position.of(string(a, CSS.Attribute.FLOAT)), tracks,
          new Source(string(a, "poster"), ""));
      return Optional.of(type == MediaType.VIDEO ? MediaContent.ofNode(node) : MediaContent.ofOtherNode(node));
    }
  };

  private static EmbedType formatOf(final MediaType type, final Source s, final String stem) {
    // The format list is picked by media type. The first format that matches both MIME type and
    // file name wins; if none matches, the result is null.
    for (final EmbedType t : type == MediaType.VIDEO ? (EmbedType[]) VideoFormat.values() : AudioFormat.values()) {
      if (t.mimeType().equals(s.type) && s.src.equals(stem + "." + t.extension())) {
        return t;
      }
    }
    return null;
  }

  private static String string(final AttributeSet a, final Object key) {
    final Object v = a.getAttribute(key);
    // A missing attribute reads as an empty string, so callers never get null from this method.
    return v == null ? "" : v.toString();
  }

  /** The leaf after e in the document, or null at its end. */
  static Element next(final Element e) {
    final int pos = e.getEndOffset();
    // The character element at this element's end offset is the next leaf. At or beyond the
    // document length there is none, which ends MEDIA's walk.
    return pos >= e.getDocument().getLength() ? null : ((StyledDocument) e.getDocument()).getCharacterElement(pos);
  }

  static boolean isEnd(final Element e, final String name) {
    final AttributeSet a = e.getAttributes();
    // The name and the ENDTAG marker must both match, so a start tag of the same name does not end
    // the walk.
    return name.equals(String.valueOf(a.getAttribute(AttributeSet.NameAttribute))) && a.isDefined(HTML.Attribute.ENDTAG);
  }
}
