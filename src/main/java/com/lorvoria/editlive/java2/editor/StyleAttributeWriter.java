package com.lorvoria.editlive.java2.editor;

import javax.swing.text.AttributeSet;

/** Writes CSS attributes as style declarations. */
public final class StyleAttributeWriter {
  /** "name: value; " for the attribute of the set, or "" when it is not to be written or has no value. */
  public static String toCss(AttributeSet attributes, Object key, boolean write) {
    Object value = attributes.getAttribute(key);
    // With key color and value red this gives "color: red; ". An empty value string writes
    // nothing.
    return write && value != null && value.toString().length() > 0 ? key + ": " + value + "; " : "";
  }
}
