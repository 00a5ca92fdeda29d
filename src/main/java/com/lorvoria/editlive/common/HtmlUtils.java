package com.lorvoria.editlive.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/** HTML helpers for element attributes. */
public final class HtmlUtils {
  private HtmlUtils() {
  }

  /** The HTML tag the attributes name, or null when they name none. */
  public static HTML.Tag getTag(final AttributeSet attributes) {
    final Object name = attributes.getAttribute(StyleConstants.NameAttribute);
    // instanceof also fails on null, so an element with no name gives null instead of throwing.
    return name instanceof HTML.Tag ? (HTML.Tag) name : null;
  }
}
