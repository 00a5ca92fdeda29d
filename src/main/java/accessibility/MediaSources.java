package accessibility;

import java.util.Collection;

public final class MediaSources {

  /**
   * Each call builds a fresh panel, so two items never share panel state.
   */
  public static Item<MathTextOrNode> audioItem(Optional<MathNode> audioSource) {
    return Item.of(Icons.audioIcon(), MessageBundle.get(1646), "audio", AudioPanel.createAudioPanel(audioSource));
  }

  public static Item<MathTextOrNode> videoItem(Optional<MathNode> videoSource) {
    return Item.of(Icons.videoIcon(), MessageBundle.get(1645), "video", VideoPanel.createVideoPanel(videoSource));
  }
  
  @SuppressWarnings("rawtypes")
  public static Item<MathTextOrNode> oEmbedItem(Collection<MediaElement> collection, Optional<MathmlSource> optional) {
    return Item.of(Icons.oEmbedIcon(), MessageBundle.get(1638), "oEmbed", OEmbedItems.items(collection, optional));
  }

  public static FieldMapper<MathNode, Item<MathTextOrNode>> audioItemMapper() {
    // Raw FieldMapper so apply can cast its argument; a node of the wrong type fails with
    // ClassCastException.
    return new FieldMapper() {
      @SuppressWarnings("rawtypes")
      @Override
      public final Object apply(Object audioSource) {
        return MediaSources.audioItem(Optional.of((MathNode) audioSource));
      }
    };
  }

  public static FieldMapper<MathNode, Item<MathTextOrNode>> videoItemMapper() {
    return new FieldMapper() {
      @SuppressWarnings("rawtypes")
      @Override
      public final Object apply(Object videoSource) {
        return MediaSources.videoItem(Optional.of((MathNode) videoSource));
      }
    };
  }
  
  @SuppressWarnings("rawtypes")
  public static FieldMapper<MathmlSource, Item<MathTextOrNode>> oEmbedItemMapper(final Collection<MediaElement> collection) {
    return new FieldMapper() {
      @Override
      public final Object apply(Object oEmbedSource) {
        return MediaSources.oEmbedItem(collection, Optional.of((MathmlSource) oEmbedSource));
      }
    };
  }

}
