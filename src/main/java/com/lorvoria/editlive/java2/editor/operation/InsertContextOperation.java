/*
 * Inserts an HTML fragment through InsertHtmlOperation.insertInline, at the context's offset in
 * the document of the context's component, not in the document passed to perform.
 */
package com.lorvoria.editlive.java2.editor.operation;

import com.lorvoria.editlive.java2.editor.EditorDocument;

import accessibility.EditContext;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

/** Inserts HTML at an edit context (a component and offset); fails when the context has no component. */
public final class InsertContextOperation extends EditOperation {
  private final EditContext context;
  private final String html;

  public InsertContextOperation(EditContext context, String html) {
    this.context = context;
    this.html = html;
  }

  @Override
  protected void perform(EditorDocument document) throws BadLocationException {
    // Without a component there is no document to insert into, so the offset is reported as bad.
    if (context.getComponent() == null) {
      throw new BadLocationException("No edit context", context.getOffset());
    }
    try {
      InsertHtmlOperation.insertInline((HTMLDocument) context.getComponent().getDocument(), context.getOffset(), html);
    } catch (IOException e) {
      // Parse failures surface as BadLocationException, the only checked exception perform
      // declares.
      throw new BadLocationException("Unreadable HTML: " + e.getMessage(), context.getOffset());
    }
  }
}
