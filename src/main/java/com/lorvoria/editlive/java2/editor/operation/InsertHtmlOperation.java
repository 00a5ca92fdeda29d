package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.EditorDocument;

import accessibility.EditMode;

import java.io.IOException;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/** Inserts HTML: at an offset as inline content, or as a block in a parent element next to the child at the offset. */
public final class InsertHtmlOperation extends EditOperation {
  private final int offset;
  private final String html;
  private final HTML.Tag parentTag;
  private final Element parent;

  public InsertHtmlOperation(JTextPane pane, int offset, String html, EditorSettings settings, ConfigDocument config,
      EditMode mode) {
    this(offset, html, null, null, settings, config, mode);
  }

  public InsertHtmlOperation(int offset, String html, HTML.Tag parentTag, Element parent, EditorSettings settings,
      ConfigDocument config, EditMode mode) {
    this.offset = offset;
    this.html = html;
    this.parentTag = parentTag;
    this.parent = parent;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    try {
      if (parent == null) {
        insertInline(document, offset, html);
      } else {
        Element child = parent.getElement(parent.getElementIndex(offset));
        if (offset <= child.getStartOffset()) {
          document.insertBeforeStart(child, html);
        } else {
          document.insertAfterEnd(child, html);
        }
      }
    } catch (IOException e) {
      throw new BadLocationException("Unreadable HTML: " + e.getMessage(), offset);
    }
  }

  static void insertInline(HTMLDocument document, int offset, String html) throws BadLocationException, IOException {
    new HTMLEditorKit().insertHTML(document, offset, html, 0, 0, null);
  }
}
