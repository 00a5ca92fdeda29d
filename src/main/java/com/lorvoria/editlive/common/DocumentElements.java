package com.lorvoria.editlive.common;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** Finds paragraphs in the editor's document. */
public final class DocumentElements {
  private DocumentElements() {
  }

  /** The child of parent holding the offset. */
  public static Element paragraphAt(Element parent, int offset) {
    // getElementIndex returns the closest child, so an offset past the end gives the last child.
    return parent.getElement(parent.getElementIndex(offset));
  }

  /** The first placeholder paragraph (a p holding only a non-breaking space), or null. */
  public static Element findPlaceholder(HTMLDocument document) {
    for (int offset = 0; offset < document.getLength();) {
      Element p = document.getParagraphElement(offset);
      try {
        // A length of 2 is the one space plus the paragraph's closing newline.
        if (ElementUtils.getTag(p) == HTML.Tag.P && p.getEndOffset() - p.getStartOffset() == 2
            && document.getText(p.getStartOffset(), 1).equals("\u00a0")) {
          return p;
        }
      } catch (BadLocationException e) {
        // A bad offset ends the search with no result.
        return null;
      }
      // An end offset is always past the start, so the loop always moves on.
      offset = p.getEndOffset();
    }
    return null;
  }
}
