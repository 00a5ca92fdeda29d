package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

/**
 * The undo history of the editor's document: edits typed into the document, and operations, each of
 * which undoes as one with every document edit made while it ran.
 */
public class DocumentOperationManager extends UndoManager implements OperationManager {
  private Operation current;

  public synchronized void execute(EditorDocument document, EditOperation operation) throws BadLocationException {
    // Operations nest. The outer one is saved, and the inner one is recorded into it rather than
    // into the history.
    Operation outer = current;
    current = operation;
    try {
      operation.apply(document);
    } finally {
      // Restored in finally, so after a failing operation later edits no longer go into it. A
      // failed operation is never added.
      current = outer;
      operation.endRecording();
    }
    if (outer == null) {
      addEdit(operation);
    } else {
      outer.record(operation);
    }
  }

  @Override
  public synchronized void undoableEditHappened(UndoableEditEvent e) {
    // While an operation runs, document edits go into it, not into the history.
    if (current != null) {
      current.record(e.getEdit());
    } else {
      super.undoableEditHappened(e);
    }
  }

  @Override
  public synchronized void removeOperation(Operation operation) {
    int index = edits.indexOf(operation);
    if (index >= 0) {
      // trimEdits with equal bounds removes just that one entry.
      trimEdits(index, index);
    }
  }

  /** Without change tracking removed words leave the document, so the text is checked as it is. */
  @Override
  public String excludeRemovedWords(int startOffset, String toCheck) {
    return toCheck;
  }

  @Override
  public synchronized java.util.Collection<Operation> getOperationsInRange(int start, int end) {
    java.util.List<Operation> found = new java.util.ArrayList<Operation>();
    for (Object edit : edits) {
      // Only access-check ranges are reported. Other operations in the range are ignored.
      if (edit instanceof AccessCheckOperation && ((AccessCheckOperation) edit).overlaps(start, end)) {
        found.add((Operation) edit);
      }
    }
    return found;
  }

  /** This manager applies every edit outright; it keeps no tracked changes. */
  @Override
  public boolean isTrackChangesEnabled() {
    return false;
  }

  public void clear() {
    discardAllEdits();
  }
}
