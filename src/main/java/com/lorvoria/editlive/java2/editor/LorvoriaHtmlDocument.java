package com.lorvoria.editlive.java2.editor;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/** Swing's HTML document on the editor's style sheet, parsing with the editor's HTML parser. */
public class LorvoriaHtmlDocument extends HTMLDocument {
  public LorvoriaHtmlDocument(StyleSheet styles) {
    super(styles);
    setParser(CallbackParser.create(null, null).getParser());
    putProperty("IgnoreCharsetDirective", Boolean.TRUE);
  }
}
