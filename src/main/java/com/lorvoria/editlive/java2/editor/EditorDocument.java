package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.ElementUtils;

import accessibility.ThrowingTask;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/** The editor pane's HTML document: read-only switch, contenteditable regions, attribute edits that can be undone. */
public class EditorDocument extends LorvoriaHtmlDocument {
  /** The pane showing this document. */
  final EditorPane editor;
  /**
   * The read-only switch. While it is false, mayChange blocks every insert and remove.
   */
  private boolean editable = true;
  private boolean contentEditableOverride;
  private boolean lastChangeApplied = true;
  private boolean baseSet;

  public EditorDocument(EditorConstants styles, EditorPane editor) {
    super(styles);
    this.editor = editor;
  }

  /** The pane showing this document. */
  public EditorPane getEditorPane() {
    return editor;
  }

  /** Runs the task as one write under the document lock. */
  public <E extends Exception> void execute(ThrowingTask<E> task) throws E {
    // The lock is released even when the task throws, and its exception passes through unchanged.
    writeLock();
    try {
      task.run();
    } finally {
      writeUnlock();
    }
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setContentEditableOverride(boolean override) {
    contentEditableOverride = override;
  }

  /** True when no element touching the range lies in contenteditable="false" content. */
  public boolean isFullyEditable(int start, int end) {
    // Both ends are included. After each check the offset jumps to the end of that leaf: at 5, in
    // a leaf ending at 10, the next offset checked is 10.
    for (int offset = start; offset <= end; offset++) {
      for (Element e = getCharacterElement(offset); e != null; e = e.getParentElement()) {
        // Only the value "false", in any case, blocks. The character's leaf and every ancestor are
        // checked.
        if ("false".equalsIgnoreCase((String) e.getAttributes().getAttribute("contenteditable"))) {
          return false;
        }
      }
      Element leaf = getCharacterElement(offset);
      offset = Math.max(offset, leaf.getEndOffset() - 1);
    }
    return true;
  }

  /** Whether the last insert or remove was let through (not blocked by read-only or non-editable content). */
  public boolean lastChangeApplied() {
    return lastChangeApplied;
  }

  private boolean mayChange(int start, int end) {
    // Recorded on every attempt, so it reflects only the latest one. A blocked change is dropped
    // without an exception. The override skips the contenteditable check but not the read-only
    // switch.
    lastChangeApplied = editable && (contentEditableOverride || isFullyEditable(start, end));
    return lastChangeApplied;
  }

  @Override
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
    // An insert checks only the elements at its offset.
    if (mayChange(offset, offset)) {
      super.insertString(offset, str, a);
    }
  }

  @Override
  public void remove(int offset, int length) throws BadLocationException {
    if (mayChange(offset, offset + length)) {
      super.remove(offset, length);
    }
  }

  @Override
  public void setBase(URL base) {
    super.setBase(base);
    // A null base clears the flag again.
    baseSet = base != null;
  }

  /** A base is written into the head only when one was set for this document. */
  public boolean shouldWriteBase() {
    return baseSet;
  }

  /** Adds attributes to the element and removes the named ones, as one undoable change. */
  public void applyElementAttributes(Element element, AttributeSet attributes, Collection<?> removedNames) {
    writeLock();
    try {
      MutableAttributeSet target = (MutableAttributeSet) element.getAttributes();
      // Removal comes before addition, so a name that is both removed and given ends with the
      // given value.
      SimpleAttributeSet result = new SimpleAttributeSet(target);
      result.removeAttributes(Collections.enumeration(removedNames));
      result.addAttributes(attributes);
      DefaultDocumentEvent change = new DefaultDocumentEvent(element.getStartOffset(),
          element.getEndOffset() - element.getStartOffset(), DocumentEvent.EventType.CHANGE);
      // Built before the element changes, so the copy it saves for undo holds the old attributes.
      change.addEdit(new AttributeUndoableEdit(element, result, true));
      if (element.getParentElement() != null) { // its views are built anew, on undo and redo too: a table reads its cells' widths only then
        change.addEdit(new ElementEdit(element.getParentElement(), ElementUtils.indexInParent(element), new Element[] {element}, new Element[] {element}));
      }
      // Cleared and then refilled, so the element ends with exactly the computed set.
      target.removeAttributes(target);
      target.addAttributes(result);
      change.end();
      // Fired after end(), while the write lock is still held.
      fireChangedUpdate(change);
      fireUndoableEditUpdate(new UndoableEditEvent(this, change));
    } finally {
      writeUnlock();
    }
  }
}
