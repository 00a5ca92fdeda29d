package accessibility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/** The character-level tags (b, a, span...) a writer has open, in opening order, with their attributes. */
public final class EmbeddedTagTracker {
  /**
   * Given each tag closeUnwanted closes, innermost first.
   */
  private final Binding<HTML.Tag> closer;
  private final List<HTML.Tag> tags = new ArrayList<HTML.Tag>();
  /**
   * Kept parallel to tags: values.get(i) holds the attributes tags.get(i) was opened with.
   */
  private final List<Object> values = new ArrayList<Object>();

  public EmbeddedTagTracker(Binding<HTML.Tag> closer) {
    this.closer = closer;
  }

  /** The tags the attributes embed that are not open yet. */
  public TagEntry[] tagsToOpen(AttributeSet attributes) {
    List<TagEntry> open = new ArrayList<TagEntry>();
    for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
      Object name = names.nextElement();
      // Only tag keys whose value is an attribute set count; an open tag is skipped even if its
      // attributes changed.
      if (name instanceof HTML.Tag && attributes.getAttribute(name) instanceof AttributeSet && !tags.contains(name)) {
        open.add(new TagEntry(name, attributes.getAttribute(name)));
      }
    }
    return open.toArray(new TagEntry[open.size()]);
  }

  public void open(HTML.Tag tag, AttributeSet attributes) {
    tags.add(tag);
    values.add(attributes);
  }

  /** Closes, innermost first, the first open tag the attributes no longer carry (same value) and every tag opened after it. */
  public void closeUnwanted(AttributeSet attributes) {
    int first = tags.size();
    // Stops at the first mismatch; first stays at size when every open tag still matches, so
    // nothing closes.
    for (int i = 0; i < tags.size() && first == tags.size(); i++) {
      Object value = attributes.getAttribute(tags.get(i));
      if (value == null || !value.equals(values.get(i))) {
        first = i;
      }
    }
    // Closing from the end keeps nesting valid: with b, a, span open and a gone, span then a close
    // and b stays.
    for (int i = tags.size() - 1; i >= first; i--) {
      values.remove(i);
      closer.accept(tags.remove(i));
    }
  }
}
