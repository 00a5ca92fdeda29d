package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.common.ElementUtils;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.EditorDocument;

import accessibility.EditMode;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/** Inserts HTML: at an offset as the offset's context puts it, or as a block in a parent element next to the child at the offset. */
public final class InsertHtmlOperation extends EditOperation {
  private static final Pattern FIRST_TAG = Pattern.compile("\\s*<([a-zA-Z][a-zA-Z0-9]*)");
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

  /**
   * A fragment whose first tag is a block or breaks the flow (not br) goes after the offset's block (list items
   * after its list item), with that tag as the insert tag; any other fragment joins the offset's block, a
   * leading empty span as the insert tag so text before its first tag is kept. As in
   * HTMLEditorKit.InsertHTMLTextAction, the insert pops from the text before it to the element that text
   * shares with the element inserted into, and pushes from there into that element. Of a whole document only
   * the body's content goes in.
   */
  static void insertInline(HTMLDocument document, int offset, String html) throws BadLocationException, IOException {
    html = html.replaceFirst("(?is)^.*?<body[^>]*>(.*?)(</body>.*)?$", "$1");
    Matcher first = FIRST_TAG.matcher(html);
    HTML.Tag tag = first.lookingAt() ? HTML.getTag(first.group(1).toLowerCase()) : null;
    Element into = document.getParagraphElement(offset);
    if (tag != null && tag != HTML.Tag.BR && (tag.isBlock() || tag.breaksFlow())) {
      Element item = tag == HTML.Tag.LI ? ElementUtils.findAncestor(HTML.Tag.LI, into) : null;
      Element after = item != null ? item : into;
      offset = Math.min(after.getEndOffset(), document.getLength());
      into = after.getParentElement();
    } else {
      html = "<span></span>" + html;
      tag = HTML.Tag.SPAN;
    }
    int before = Math.max(0, offset - 1);
    Element common = into;
    int pushes = 0;
    for (; common.getStartOffset() > before; common = common.getParentElement()) {
      pushes++;
    }
    int pops = -1;
    for (Element e = document.getCharacterElement(before); e != common; e = e.getParentElement()) {
      pops++;
    }
    new HTMLEditorKit().insertHTML(document, offset, html, pops, pushes, tag);
  }
}
