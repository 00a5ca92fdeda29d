package accessibility;

import javax.swing.text.html.HTML;

/** Rules on tags when element HTML is cut down to its content. */
public final class TagRules {
  private TagRules() {
  }

  /** Empty elements (img, br, hr, input...) have no content, so their tag is kept. */
  public static boolean keepsOuterTags(HTML.Tag tag) {
    // A null tag also answers true, so elements with no tag keep their outer markup.
    return tag == null || tag == HTML.Tag.IMG || tag == HTML.Tag.BR || tag == HTML.Tag.HR || tag == HTML.Tag.INPUT
        || tag == HTML.Tag.META || tag == HTML.Tag.LINK || tag == HTML.Tag.BASE || tag == HTML.Tag.AREA
        || tag == HTML.Tag.PARAM || tag == HTML.Tag.ISINDEX;
  }
}
