/*
 * Maps parsed media content to a single-item embed dialog. match dispatches to the oEmbed, video
 * or audio mapper according to the content's kind, and the resulting item's label becomes the
 * dialog title.
 */
package accessibility;

import java.util.Collection;
import java.util.Collections;

/**
 * Turns parsed media content into an embed panel for editing it.
 */
final class EmbedResultMapper implements FieldMapper<MediaContent, EmbedResult<MediaTextOrNode>> {

  private Collection collection;
  private EditableTextComponent editor;
  /**
   * Set only in the constructor, so every dialog built here gets true as its order flag.
   */
  private boolean isFirst;

  EmbedResultMapper(Collection collection, EditableTextComponent editor) {
    this.collection = collection;
    this.editor = editor;
    isFirst = true;
  }

  @Override
  public final EmbedResult<MediaTextOrNode> apply(MediaContent content) {
    Item<MediaTextOrNode> item = content.match(MediaSources.oEmbedItemMapper(collection), 
                                              MediaSources.videoItemMapper(), 
                                              MediaSources.audioItemMapper());
    return EmbedBuilder.createEmbedPanel(editor, Collections.singletonList(item), 
        item.label, MessageBundle.get(1669), isFirst);
  }
}
