package com.lorvoria.editlive.java2.editor;

import javax.swing.text.html.StyleSheet;

/** The editor's clean HTML document on its style sheet, parsing with the editor's HTML parser. */
public class LorvoriaHtmlDocument extends accessibility.CleanHtmlDocument {
  public LorvoriaHtmlDocument(StyleSheet styles) {
    super(styles);
    setParser(CallbackParser.create(null, null).getParser());
    // A charset named inside the HTML is ignored rather than restarting the read.
    putProperty("IgnoreCharsetDirective", Boolean.TRUE);
  }
}
