package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import javax.swing.text.BadLocationException;

/** An operation that changes the document once when it is first applied. */
public abstract class EditOperation extends Operation {
  private boolean applied;

  protected abstract void perform(EditorDocument document) throws BadLocationException;

  final void apply(EditorDocument document) throws BadLocationException {
    // The flag is set before perform, so a perform that fails or re-enters is not run a second
    // time.
    if (!applied) {
      applied = true;
      perform(document);
    }
  }
}
