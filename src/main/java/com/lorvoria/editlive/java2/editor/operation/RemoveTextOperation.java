package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.Map;

import javax.swing.text.BadLocationException;

/** Removes the text from start to end. */
public final class RemoveTextOperation extends EditOperation {
  private final int start;
  private final int end;

  public RemoveTextOperation(int start, int end, Map<String, String> customTags) {
    this.start = start;
    this.end = end;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    document.remove(start, end - start);
  }
}
