/*
 * Creates the dialog items for audio, video and oEmbed sources and adapts them as mappers for
 * parsed content. Each item pairs an icon, a bundle label, a key string and its panel. The mappers
 * wrap the given node or oEmbed source in Optional.of and delegate to the matching factory, so an
 * edited element opens with its values filled in.
 */
package accessibility;

import java.util.Collection;

public final class MediaSources {

  public static Item<MediaTextOrNode> audioItem(Optional<MediaNode> audioSource) {
    // The panel is built when the item is created, not when the user selects it.
    return Item.of(Icons.audioIcon(), MessageBundle.get(1646), "audio", AudioPanel.createAudioPanel(audioSource));
  }

  public static Item<MediaTextOrNode> videoItem(Optional<MediaNode> videoSource) {
    return Item.of(Icons.videoIcon(), MessageBundle.get(1645), "video", VideoPanel.createVideoPanel(videoSource));
  }
  
  @SuppressWarnings("rawtypes")
  public static Item<MediaTextOrNode> oEmbedItem(Collection<MediaElement> collection, Optional<OEmbedSource> optional) {
    return Item.of(Icons.oEmbedIcon(), MessageBundle.get(1638), "oEmbed", OEmbedItems.items(collection, optional));
  }

  public static FieldMapper<MediaNode, Item<MediaTextOrNode>> audioItemMapper() {
    return new FieldMapper() {
      @SuppressWarnings("rawtypes")
      @Override
      public final Object apply(Object audioSource) {
        // The raw FieldMapper casts its argument, so passing anything other than a MediaNode
        // throws ClassCastException.
        return MediaSources.audioItem(Optional.of((MediaNode) audioSource));
      }
    };
  }

  public static FieldMapper<MediaNode, Item<MediaTextOrNode>> videoItemMapper() {
    return new FieldMapper() {
      @SuppressWarnings("rawtypes")
      @Override
      public final Object apply(Object videoSource) {
        return MediaSources.videoItem(Optional.of((MediaNode) videoSource));
      }
    };
  }
  
  @SuppressWarnings("rawtypes")
  public static FieldMapper<OEmbedSource, Item<MediaTextOrNode>> oEmbedItemMapper(final Collection<MediaElement> collection) {
    return new FieldMapper() {
      @Override
      public final Object apply(Object oEmbedSource) {
        return MediaSources.oEmbedItem(collection, Optional.of((OEmbedSource) oEmbedSource));
      }
    };
  }

}
