package com.lorvoria.editlive.java2.editor.operation;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/** A range of the document held for an accessibility check; find and replace leaves it alone. */
public class AccessCheckOperation extends Operation
{
  private final Position start;
  private final Position end;

  public AccessCheckOperation(Document document, int start, int end) throws BadLocationException
  {
    // Positions move with edits to the document, so the held range follows its text.
    this.start = document.createPosition(start);
    this.end = document.createPosition(end);
  }

  /** Whether the held range shares a character with start..end. */
  public boolean overlaps(int from, int to)
  {
    // Ranges are half-open, so touching ends do not overlap. Example: a held 5..10 and a checked
    // 10..12 give false.
    return from < end.getOffset() && start.getOffset() < to;
  }
}
