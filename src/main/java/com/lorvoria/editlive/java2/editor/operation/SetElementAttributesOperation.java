package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.Collection;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/** Sets attributes of an element and removes the named ones. */
public final class SetElementAttributesOperation extends EditOperation {
  private final Element element;
  private final AttributeSet attributes;
  private final Collection<?> removed;

  public SetElementAttributesOperation(Element element, AttributeSet attributes, Collection<?> removed) {
    this.element = element;
    this.attributes = attributes;
    this.removed = removed;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    if (element.getDocument() != document) {
      throw new BadLocationException("Element of another document", element.getStartOffset());
    }
    document.applyElementAttributes(element, attributes, removed);
  }
}
