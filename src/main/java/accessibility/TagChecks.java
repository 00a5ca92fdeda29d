package accessibility;

import javax.swing.text.html.HTML;

/** Checks on tags about to be written. */
public final class TagChecks {
  private TagChecks() {
  }

  /** Fails for the document's pseudo tags (implied, content, comment), which are never written as elements. */
  public static void check(HTML.Tag tag) {
    // Only these three fail; any other tag, null included, passes.
    if (tag == HTML.Tag.IMPLIED || tag == HTML.Tag.CONTENT || tag == HTML.Tag.COMMENT) {
      throw new IllegalArgumentException("Not a writable tag: " + tag);
    }
  }
}
