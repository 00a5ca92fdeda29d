package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.common.ElementUtil;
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
  private static final Pattern TAG = Pattern.compile("\\s*<([a-zA-Z][a-zA-Z0-9]*)");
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
        // The child at the offset picks the side: at or before its start, the block goes before
        // it; otherwise after it.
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
   * An offset before the body's start inserts at it. A fragment holding a tag that is a block or breaks the
   * flow (not br) goes after the offset's block (list items after its list item), with its first tag as the
   * insert tag (list items outside lists the ul the parse implies for them), or a leading p when that tag is
   * inline or text comes first; after the body's last block, the
   * empty block the insert leaves at the end is removed. Any other fragment joins the offset's block, a leading
   * empty span as the insert tag so text before its first tag is kept, and the spaces at its ends as &#32; so
   * the parse keeps them. As in
   * HTMLEditorKit.InsertHTMLTextAction, the insert pops from the text before it to the element that text
   * shares with the element inserted into, and pushes from there into that element. Of a whole document only
   * the body's content goes in.
   */
  static void insertInline(HTMLDocument document, int offset, String html) throws BadLocationException, IOException {
    // A fragment with no body tag does not match, so it is left as it is.
    html = html.replaceFirst("(?is)^.*?<body[^>]*>(.*?)(</body>.*)?$", "$1");
    offset = Math.max(offset, ElementUtil.getContentElement(document).getStartOffset());
    Matcher tags = TAG.matcher(html);
    // The insert tag comes from the first tag only when nothing but whitespace precedes it.
    // Leading text gives null.
    HTML.Tag tag = tags.lookingAt() ? HTML.getTag(tags.group(1).toLowerCase()) : null;
    boolean block = false;
    // A block or flow-breaking tag anywhere in the fragment, not only the first, makes the insert
    // a block.
    for (tags.reset(); tags.find();) {
      block |= breaks(HTML.getTag(tags.group(1).toLowerCase()));
    }
    Element into = document.getParagraphElement(offset);
    boolean last = false;
    if (block) {
      if (!breaks(tag)) {
        html = "<p>" + html;
        tag = HTML.Tag.P;
      }
      Element item = tag == HTML.Tag.LI ? ElementUtils.findAncestor(HTML.Tag.LI, into) : null;
      tag = tag == HTML.Tag.LI && item == null ? HTML.Tag.UL : tag;
      Element after = item != null ? item : into;
      // An end offset past the length marks the document's last block. Example: with length 20, a
      // last block ending at 21 sets last and puts the offset at 20.
      last = after.getEndOffset() > document.getLength();
      offset = Math.min(after.getEndOffset(), document.getLength());
      into = after.getParentElement();
    } else {
      // A run of spaces at either end becomes a single &#32;. Example: "  a b " becomes "&#32;a
      // b&#32;".
      html = "<span></span>" + html.replaceFirst("^ +", "&#32;").replaceFirst(" +$", "&#32;");
      tag = HTML.Tag.SPAN;
    }
    // before is the character just before the insert point, or 0 at the start.
    int before = Math.max(0, offset - 1);
    Element common = into;
    int pushes = 0;
    // pushes counts the levels from the first ancestor that starts at or before that character
    // down to into.
    for (; common.getStartOffset() > before; common = common.getParentElement()) {
      pushes++;
    }
    // Starts at -1 so the character element's own level is not counted.
    int pops = -1;
    for (Element e = document.getCharacterElement(before); e != common; e = e.getParentElement()) {
      pops++;
    }
    new HTMLEditorKit().insertHTML(document, offset, html, pops, pushes, tag);
    if (last) {
      document.removeElement(document.getParagraphElement(document.getLength()));
    }
  }

  private static boolean breaks(HTML.Tag tag) {
    // br breaks the flow but stays inline, so it never makes the insert a block.
    return tag != null && tag != HTML.Tag.BR && (tag.isBlock() || tag.breaksFlow());
  }
}
