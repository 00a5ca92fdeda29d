package com.lorvoria.editlive.java2.editor;

import accessibility.EditorContext;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/** Swing's HTML kit creating the editor's documents, with the editor settings and text direction it was made with. */
public class LorvoriaHtmlEditorKit extends HTMLEditorKit {
  final EditorContext settings;
  private final StyleSheet styles;
  private final String direction;

  public LorvoriaHtmlEditorKit(EditorContext settings, StyleSheet styles, String direction) {
    this.settings = settings;
    this.styles = styles;
    this.direction = direction;
  }

  /** The configured text direction ("ltr" or "rtl"), or null when none is set. */
  public String direction() {
    return direction;
  }

  @Override
  public StyleSheet getStyleSheet() {
    // With no style sheet given, falls back to Swing's shared default sheet.
    return styles != null ? styles : super.getStyleSheet();
  }

  @Override
  public Document createDefaultDocument() {
    // Each new document gets a fresh sheet that links in the kit's sheet.
    EditorConstants sheet = new EditorConstants();
    sheet.addStyleSheet(getStyleSheet());
    return new LorvoriaHtmlDocument(sheet);
  }

  /** Writes the document as the editor's XHTML, with the configuration's output options. */
  @Override
  public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
    // pos and len select the range written. The document must be an HTMLDocument or the cast
    // fails.
    new EditorHtmlWriter(out, (HTMLDocument) doc, pos, len, settings.getConfig()).write();
  }

  @Override
  public Parser getParser() {
    // A new parser on every call, created with this kit.
    return CallbackParser.create(this, null).getParser();
  }
}
