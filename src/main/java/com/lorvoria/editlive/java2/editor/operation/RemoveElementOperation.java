package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/** Removes an element with its content. */
public final class RemoveElementOperation extends EditOperation {
  private final Element element;

  public RemoveElementOperation(Element element, Map<String, String> customTags) {
    this.element = element;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    if (element.getDocument() != document) {
      throw new BadLocationException("Element of another document", element.getStartOffset());
    }
    document.removeElement(element);
  }
}
