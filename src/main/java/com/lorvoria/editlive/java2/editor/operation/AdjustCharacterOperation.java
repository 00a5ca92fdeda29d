/*
 * Rewrites character attributes run by run over start..end. Each run keeps its other attributes,
 * while the named ones are removed and the given ones are added.
 */
package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import java.util.Collection;
import java.util.Collections;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

/** Adds character attributes over a range and removes the named ones. */
public final class AdjustCharacterOperation extends EditOperation {
  private final int start;
  private final int end;
  private final AttributeSet attributes;
  private final Collection<?> removed;

  public AdjustCharacterOperation(int start, int end, AttributeSet attributes, Collection<?> removed) {
    this.start = start;
    this.end = end;
    this.attributes = attributes;
    this.removed = removed;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    for (int offset = start; offset < end;) {
      Element run = document.getCharacterElement(offset);
      // Clamped so that a run reaching past end is split: over 5..20, with runs ending at 10 and
      // 30, it sets 5..10 and then 10..20.
      int runEnd = Math.min(end, run.getEndOffset());
      SimpleAttributeSet result = new SimpleAttributeSet(run.getAttributes());
      // Removal comes before adding, so an attribute that is both named and given ends with the
      // given value.
      result.removeAttributes(Collections.enumeration(removed));
      result.addAttributes(attributes);
      // Replace is true because result already holds the run's kept attributes.
      document.setCharacterAttributes(offset, runEnd - offset, result, true);
      offset = runEnd;
    }
  }
}
