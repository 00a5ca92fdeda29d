/*
 * Each getter reads one field of an optional media node through mapOrDefault and returns a neutral
 * default when the optional is empty. The defaults are an empty list for formats, tracks and embed
 * types, Source.defaultValue() for the source, and empty text for the URL.
 */
package accessibility;

import java.util.Collections;
import java.util.List;

/**
 * Reads media attributes from an optional node, falling back to defaults.
 */
public final class MediaAttributes {

  public static List<Source> getFormats(Optional<MediaNode> node) {
    return node.mapOrDefault(MediaNode.FORMATS, Collections.emptyList());
  }

  public static Source getSource(Optional<MediaNode> node) {
    return node.mapOrDefault(MediaNode.SOURCE, Source.defaultValue());
  }

  public static List<Track> getTracks(Optional<MediaNode> node) {
    return node.mapOrDefault(MediaNode.TRACKS, Collections.emptyList());
  }

  static List<EmbedType> getEmbedTypes(Optional<MediaNode> node) {
    return node.mapOrDefault(MediaNode.EMBED_TYPES, Collections.emptyList());
  }

  static UrlField getUrl(Optional<MediaNode> source) {
    // Wraps the URL text in a field, so a new item opens with a blank URL.
    return UrlField.of(source.mapOrDefault(MediaNode.URL, ""));
  }
}
