package com.lorvoria.editlive.java2.editor.operation;

/** Keeps the operations applied to the editor's document. */
public interface OperationManager {
  /** Takes an applied operation out of the undo history; the document keeps its effect. */
  void removeOperation(Operation operation);

  /** The text to spell-check at the offset, without words removed under change tracking. */
  String excludeRemovedWords(int startOffset, String toCheck);

  /** The kept operations that hold a range sharing a character with start..end. */
  java.util.Collection<Operation> getOperationsInRange(int start, int end);

  /** Whether edits are tracked as changes rather than applied outright. */
  boolean isTrackChangesEnabled();
}
