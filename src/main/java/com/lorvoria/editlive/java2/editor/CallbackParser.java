package com.lorvoria.editlive.java2.editor;

import accessibility.DocumentState;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.text.html.parser.TagElement;

/** Drives DocumentHtmlParser on the HTML DTD that DtdLocator finds, keeping the document state locked while it parses. */
public final class CallbackParser {
  /**
   * Shared by all parsers and loaded once. It stays null after a failed load, so the next call
   * tries again.
   */
  private static DTD dtd;
  private final DocumentState model;

  private CallbackParser(DocumentState model) {
    this.model = model;
  }

  /** The kit's documents all read through this parser; model may be null when no state is kept. */
  public static CallbackParser create(LorvoriaHtmlEditorKit kit, DocumentState model) {
    return new CallbackParser(model);
  }

  /**
   * Synchronized so that concurrent first parses load the DTD only once.
   */
  static synchronized DTD dtd() {
    if (dtd == null) {
      new ParserDelegator(); // loads Swing's HTML DTD
      try {
        dtd = new DtdLocator().getDtd();
      } catch (IllegalStateException e) {
        // When DtdLocator throws IllegalStateException, Swing's own "html32" DTD is used. A read
        // failure there surfaces as IllegalStateException.
        try {
          dtd = DTD.getDTD("html32");
        } catch (IOException unreadable) {
          throw new IllegalStateException(unreadable);
        }
      }
    }
    return dtd;
  }

  public HTMLEditorKit.Parser getParser() {
    return new HTMLEditorKit.Parser() {
      @Override
      public void parse(Reader reader, HTMLEditorKit.ParserCallback callback, boolean ignoreCharSet) throws IOException {
        // The lock is taken before parsing and released in finally, so a parse that throws still
        // unlocks the state.
        if (model != null) {
          model.lock();
        }
        try {
          new DocumentHtmlParser(dtd()).parse(reader, callback, ignoreCharSet);
        } finally {
          if (model != null) {
            model.unlock();
          }
        }
      }
    };
  }

  /** A parsed tag; fictional when the parser implied it. */
  public static final class TagElementImpl extends TagElement {
    public TagElementImpl(Element element, boolean fictional) {
      super(element, fictional);
    }
  }
}
