/*
 * Inserts a string with the given attributes at a fixed offset the first time it is applied.
 */
package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/** Inserts text with attributes. */
public final class InsertStringOperation extends EditOperation {
  private final int offset;
  private final AttributeSet attributes;
  private final String text;

  private InsertStringOperation(int offset, AttributeSet attributes, String text) {
    this.offset = offset;
    this.attributes = attributes;
    this.text = text;
  }

  /**
   * Instances come only from here, because the constructor is private.
   */
  public static InsertStringOperation create(int offset, AttributeSet attributes, String text) {
    return new InsertStringOperation(offset, attributes, text);
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    // The offset is absolute, so edits made before applying can shift where the text lands.
    document.insertString(offset, text, attributes);
  }
}
