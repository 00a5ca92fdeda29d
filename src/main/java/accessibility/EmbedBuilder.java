/*
 * Assembles embed dialogs either from a fixed menu of sources or from an HTML element already in
 * the document. Both paths end in createEmbedPanel, which hands a list of items to EmbedPanels
 * with default options. createOEmbedPanel builds the list itself. createMediaEmbed parses the
 * element, lets EmbedResultMapper pick the one matching item, and falls back to an empty result
 * when parsing fails.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * Builds the embed dialogs for oEmbed, snippet, audio and video content.
 */
public class EmbedBuilder {
  
  private static final Log log = LogFactory.getLog(EmbedBuilder.class);
  
  // This class has only static methods and properties
  private EmbedBuilder() {}
  
  static EmbedResult<MediaTextOrNode> createEmbedPanel(Component component,
      List<Item<MediaTextOrNode>> contents, String title, String panelTitle, boolean order) {
    // Note the argument order: panelTitle comes before contents and title in the EmbedPanels call.
    return EmbedPanels.create(component, panelTitle, contents, title, EmbedOptions.DEFAULT, order);
  }

  public static EmbedResult<MediaTextOrNode> createOEmbedPanel(Component initialFocusComponent,
      Collection<MediaElement> elements, boolean audio, boolean video) {
    List<Item<MediaTextOrNode>> noItems = Collections.emptyList();
    // The first section always holds the oEmbed and snippet items. The video and audio sections
    // follow only when their flags are set, so with both false the dialog offers just those two
    // choices.
    return createEmbedPanel(initialFocusComponent, 
        Sections.join(Items.of(
                                MediaSources.oEmbedItem(elements, Optional.<OEmbedSource> empty()),
                                Item.of(Icons.snippetIcon(), MessageBundle
                                    .get(1639), "snippet", SnippetSource.create())), 
                    video ? Collections.singletonList(MediaSources.videoItem(Optional.<MediaNode> empty())) : noItems, 
                    audio ? Collections.singletonList(MediaSources.audioItem(Optional.<MediaNode> empty())) : noItems), 
                    "oEmbed", MessageBundle.get(1636), true);
  }
  
  public static EmbedResult<MediaTextOrNode> createMediaEmbed(EditableTextComponent editor,
                                                             Collection<MediaElement> mediaElements, Element el,
                                                             TagHandlers<HTML.Tag, String, List<TagRule>> tagHandlers) {
    // A fresh mapper is made on each call, and a parse failure takes the invalidElement branch.
    return ElementParsers.parse(el, tagHandlers).fold(new EmbedResultMapper(mediaElements, editor), invalidElement);
  }
  
  private static final LazyValue<EmbedResult<MediaTextOrNode>> invalidElement = new LazyValue<EmbedResult<MediaTextOrNode>>() {
    @Override
    public final EmbedResult<MediaTextOrNode> get() {
      log.debug("Invalid multimedia element");
      return EmbedResults.empty();
    }
  };
}
