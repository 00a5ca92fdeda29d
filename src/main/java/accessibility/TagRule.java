package accessibility;

import javax.swing.text.Element;

/** Reads an element of the document as media content, or gives empty when it is not one. */
public interface TagRule {
  /**
   * Gives an empty result, not null, for elements that are not media.
   */
  Optional<MediaContent> parse(Element element);
}
