/*
 * Applies its operations in order as one undoable edit. Undo reverses their recorded edits last to
 * first, after its own; redo replays them first to last.
 */
package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

/** Operations that undo and redo as one; the ones already applied are not applied again. */
public class CompoundOperation extends EditOperation {
  private final List<Operation> operations;

  public CompoundOperation(List<Operation> operations) {
    // Copied, so later changes to the caller's list do not alter the group.
    this.operations = new ArrayList<Operation>(operations);
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    for (Operation operation : operations) {
      // Other operations are taken as already applied; EditOperation.apply also skips any that
      // were applied before.
      if (operation instanceof EditOperation) {
        ((EditOperation) operation).apply(document);
      }
    }
  }

  @Override
  public void undo() {
    super.undo();
    for (int i = operations.size() - 1; i >= 0; i--) {
      operations.get(i).undoEdits();
    }
  }

  @Override
  public void redo() {
    super.redo();
    for (Operation operation : operations) {
      operation.redoEdits();
    }
  }
}
