package accessibility;

import com.lorvoria.editlive.common.EditorSettings;

/** Finds tags in HTML source. */
public class TagSearch {
  public TagSearch(EditorSettings settings) {
    Preconditions.requireNotNull(settings);
  }

  /** Index of the tag start (e.g. "<body") in lower-case HTML, skipping comments; -1 when absent. */
  public static int find(String tagStart, String html) {
    int from = 0;
    while (true) {
      int tag = html.indexOf(tagStart, from);
      int comment = html.indexOf("<!--", from);
      // A tag before the next comment, or with no comment left, is the answer.
      if (tag < 0 || comment < 0 || tag < comment) {
        return tag;
      }
      // Plus 4 so "<!-->" does not close itself.
      int end = html.indexOf("-->", comment + 4);
      if (end < 0) {
        // An unclosed comment hides the rest.
        return -1;
      }
      from = end + 3;
    }
  }
}
