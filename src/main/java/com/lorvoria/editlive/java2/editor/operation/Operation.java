package com.lorvoria.editlive.java2.editor.operation;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/** An edit of the document, undone and redone through the document edits recorded while it was applied. */
public abstract class Operation extends AbstractUndoableEdit {
  private final CompoundEdit edits = new CompoundEdit();

  void record(UndoableEdit edit) {
    edits.addEdit(edit);
  }

  void endRecording() {
    edits.end();
  }

  void undoEdits() {
    edits.undo();
  }

  void redoEdits() {
    edits.redo();
  }

  @Override
  public void undo() {
    super.undo();
    undoEdits();
  }

  @Override
  public void redo() {
    super.redo();
    redoEdits();
  }
}
