package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.Collections;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/** Makes the lists at a nesting depth in a range the given kind of list, with its type and CSS list style. */
public final class SetListTypeOperation extends EditOperation {
  private final int start;
  private final int end;
  private final int depth;
  private final HTML.Tag listTag;
  private final String listType;
  private final String cssListStyle;

  public SetListTypeOperation(int start, int end, int depth, HTML.Tag listTag, String listType, String cssListStyle) {
    this.start = start;
    this.end = end;
    this.depth = depth;
    this.listTag = listTag;
    this.listType = listType;
    this.cssListStyle = cssListStyle;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    Element last = null;
    for (int offset = start; offset <= end && offset < document.getLength(); offset++) {
      Element list = ListIndentOperation.listAt(document.getParagraphElement(offset), depth);
      if (list != null && list != last) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(StyleConstants.NameAttribute, listTag);
        if (listType != null) {
          attrs.addAttribute(HTML.Attribute.TYPE, listType);
        }
        if (cssListStyle != null) {
          document.getStyleSheet().addCSSAttribute(attrs, CSS.Attribute.LIST_STYLE_TYPE, cssListStyle);
        }
        document.applyElementAttributes(list, attrs, Collections.emptyList());
        last = list;
      }
    }
  }
}
