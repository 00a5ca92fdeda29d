package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.common.ElementUtils;
import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.Collections;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * Sets the indent (CSS margin-left in pixels) of the list items from an offset over a scope of characters,
 * in lists of the target tag at the filtered nesting depth (any depth when the filter is negative).
 */
public final class ListIndentOperation extends EditOperation {
  private final int start;
  private final int scope;
  private final int depthFilter;
  private final int indent;
  private final HTML.Tag targetTag;

  public ListIndentOperation(int start, int scope, int depthFilter, int indent, HTML.Tag targetTag) {
    this.start = start;
    this.scope = scope;
    this.depthFilter = depthFilter;
    this.indent = indent;
    this.targetTag = targetTag;
  }

  /** The list enclosing the element at the nesting depth (1 = innermost), or null. */
  static Element listAt(Element element, int depth) {
    int found = 0;
    for (Element e = element; e != null; e = e.getParentElement()) {
      HTML.Tag tag = ElementUtils.getTag(e);
      if ((tag == HTML.Tag.UL || tag == HTML.Tag.OL) && ++found == Math.max(1, depth)) {
        return e;
      }
    }
    return null;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    Element last = null;
    for (int offset = start; offset <= start + scope && offset < document.getLength(); offset++) {
      Element item = ElementUtils.findAncestor(HTML.Tag.LI, document.getParagraphElement(offset));
      Element list = item == null ? null : item.getParentElement();
      if (item != null && item != last && ElementUtils.getTag(list) == targetTag
          && (depthFilter < 0 || listAt(item, depthFilter) == list)) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        document.getStyleSheet().addCSSAttribute(attrs, CSS.Attribute.MARGIN_LEFT, indent + "px");
        document.applyElementAttributes(item, attrs, Collections.emptyList());
        last = item;
      }
    }
  }
}
