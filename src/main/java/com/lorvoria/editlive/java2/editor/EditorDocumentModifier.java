/*
 * Applies each editing change to the editor's document by wrapping it in an operation object and
 * running it through the operation manager, but only while the document is editable or absent. It
 * also tracks a placeholder paragraph. insertParagraphAt records it; applyOperation forgets it
 * once detached; typing inside it or removing it clears it; remove resets attributes when a
 * selection covering exactly it is deleted. Between startElementPropertiesTransaction and
 * endElementPropertiesTransaction, executed operations are collected and taken out of the manager,
 * then handed back to the manager as one compound operation.
 */
package com.lorvoria.editlive.java2.editor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.DocumentElements;
import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.operation.AdjustCharacterOperation;
import com.lorvoria.editlive.java2.editor.operation.CompoundOperation;
import com.lorvoria.editlive.java2.editor.operation.DocumentOperationManager;
import com.lorvoria.editlive.java2.editor.operation.EditOperation;
import com.lorvoria.editlive.java2.editor.operation.InsertContextOperation;
import com.lorvoria.editlive.java2.editor.operation.InsertHtmlOperation;
import com.lorvoria.editlive.java2.editor.operation.InsertStringOperation;
import com.lorvoria.editlive.java2.editor.operation.ListIndentOperation;
import com.lorvoria.editlive.java2.editor.operation.Operation;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;
import com.lorvoria.editlive.java2.editor.operation.RemoveElementOperation;
import com.lorvoria.editlive.java2.editor.operation.RemoveTextOperation;
import com.lorvoria.editlive.java2.editor.operation.SetElementAttributesOperation;
import com.lorvoria.editlive.java2.editor.operation.SetListTypeOperation;

import accessibility.AttributeUtils;
import accessibility.Bindings;
import accessibility.EditContext;
import accessibility.EditMode;
import accessibility.ElementUtils;
import accessibility.Listener;
import accessibility.Listeners;
import accessibility.TemporaryParagraphs;
import accessibility.ThrowingTask;
import accessibility.TypingTarget;

import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class EditorDocumentModifier extends DocumentModifier implements TypingTarget {
  private static final Log log = LogFactory.getLog(EditorDocumentModifier.class);
  /**
   * runOperation casts this to DocumentOperationManager, so the instance passed in must be one.
   */
  private final OperationManager operationManager;
  private JTextPane textPane;
  private final EditorSettings customTagSource;
  private final ConfigDocument config;
  /**
   * Stays Listeners.NONE until setContextSource is called; insertHtml asks it for a context on
   * every call, even when the context goes unused.
   */
  private Listener contextSource = Listeners.NONE;
  /**
   * Non-null from the start of an element-properties transaction; each operation run while it is
   * set is appended to it.
   */
  private List<Operation> pendingOperations;
  /**
   * While true, each executed operation is removed from the operation manager right after it runs.
   * pauseTracking and the start of a transaction set it; resumeTracking and the end of a
   * transaction clear it.
   */
  private boolean trackingPaused;
  /**
   * Set by insertParagraphAt. It is reported by getPlaceholderElement only while it is still
   * attached and exactly two characters long (its space and the paragraph end).
   */
  Element placeholderElement;
  private final EditMode styleSource;
  /**
   * When true, getPlaceholderElement returns null but keeps the recorded element, so clearing the
   * flag makes it visible again.
   */
  private boolean suppressPlaceholder;

  EditorDocumentModifier(OperationManager operationManager, EditorSettings customTagSource, ConfigDocument config,
      EditMode styleSource) {
    this.operationManager = operationManager;
    this.customTagSource = customTagSource;
    this.config = config;
    this.styleSource = styleSource;
  }

  public final void setTextPane(JTextPane textPane) {
    this.textPane = textPane;
  }

  final void setContextSource(Listener contextSource) {
    this.contextSource = contextSource;
  }

  @Override
  public void insertHtml(int offset, String html) throws BadLocationException {
    EditContext context = contextSource.getContext();
    // Offsets up to and including the document length go to InsertHtmlOperation; larger ones use
    // the context fetched above. In a 100-character document, offset 100 inserts HTML, while
    // offset 101 uses InsertContextOperation.
    if (getDocument().getLength() >= offset) {
      applyOperation(new InsertHtmlOperation(textPane, offset, html, customTagSource, config, styleSource));
    } else {
      applyOperation(new InsertContextOperation(context, html));
    }
  }

  @Override
  public void insertHtml(int offset, String html, HTML.Tag parentTag, Element sibling) throws BadLocationException {
    applyOperation(new InsertHtmlOperation(offset, html, parentTag, sibling, customTagSource, config, styleSource));
  }

  public final void insertParagraphAt(final int offset, final Element parent) throws BadLocationException {
    ThrowingTask<BadLocationException> command = new ThrowingTask<BadLocationException>() {
      @Override
      public final void run() throws BadLocationException {
        // The paragraph holds a single non-breaking space, so with its paragraph end it has the
        // two-character length the placeholder check expects.
        insertHtml(offset, "<p>&#160;</p>", HTML.Tag.P, parent);
        // With temporary paragraphs disabled this sets the placeholder to null, so any earlier
        // placeholder is dropped as well.
        placeholderElement = TemporaryParagraphs.isTemporaryParagraphsEnabled() ? DocumentElements.paragraphAt(parent, offset) : null;
      }
    };
    getDocument().execute(command);
  }

  public final Element getPlaceholderElement() {
    // Reported only when not suppressed, present, and two characters long. For example, start 10
    // and end 12 is reported, but start 10 and end 13 is not.
    boolean placeholderHidden = suppressPlaceholder || placeholderElement == null || (placeholderElement.getStartOffset()
        + 2 != placeholderElement.getEndOffset());
    return placeholderHidden ? null : placeholderElement;
  }

  public final void setSuppressPlaceholder(boolean suppress) {
    suppressPlaceholder = suppress;
  }

  @Override
  public void insertString(int offset, AttributeSet attrs, String str) throws BadLocationException {
    applyOperation(InsertStringOperation.create(offset, attrs, str));
  }

  @Override
  public boolean remove(int rangeStart, int rangeEnd) throws BadLocationException {
    if (isEditable()) {
      // The caret's input attributes and the placeholder test are taken before the removal runs,
      // so both describe the state before the text is removed.
      AttributeSet attrsBeforeOp = textPane.getInputAttributes().copyAttributes();
      EditorDocument document = (EditorDocument) textPane.getDocument();
      boolean placeholderDeleted = isPlaceholderSelected(document);
      int lengthBeforeOp = document.getLength();
      applyOperation(new RemoveTextOperation(rangeStart, rangeEnd, customTagSource.getCustomTagController()
          .getCustomTags()));
      // the whole placeholder was selected: reset the attributes left behind
      if (placeholderDeleted) {
        // The first child of the paragraph now at rangeStart is reset to carry only its element
        // name. Its parent then loses every attribute except the name and the run direction.
        Element e = document.getParagraphElement(rangeStart).getElement(0);
        MutableAttributeSet nameOnly = AttributeUtils.newSet();
        nameOnly.addAttribute(StyleConstants.NameAttribute, e.getAttributes().getAttribute(StyleConstants.NameAttribute));
        document.applyElementAttributes(e, nameOnly, Collections.emptyList());
        MutableAttributeSet parentAttrs = AttributeUtils.copyOf(e.getParentElement().getAttributes());
        parentAttrs.removeAttribute(StyleConstants.NameAttribute);
        parentAttrs.removeAttribute(TextAttribute.RUN_DIRECTION);
        List attributesToRemove = new ArrayList();
        for (Enumeration keys = parentAttrs.getAttributeNames(); keys.hasMoreElements();) {
          attributesToRemove.add(keys.nextElement());
        }
        document.applyElementAttributes(e.getParentElement(), AttributeUtils.newSet(), attributesToRemove);
        EditorPane editorView = document.editor.getActiveEditor();
        editorView.refresh();
        editorView.updateLayout();
      } else {
        // When no placeholder was deleted, the caret's input attributes are put back to those
        // captured before the removal.
        Bindings.applyInputAttributes(textPane, attrsBeforeOp);
      }
      // Reports whether the length changed: 50 characters before and 47 after gives true, while an
      // unchanged length gives false.
      return lengthBeforeOp != document.getLength();
    } else {
      return false;
    }
  }

  /**
   * True only when the selection is non-empty, starts at the placeholder's start and ends one
   * before its end, which leaves out the paragraph end. For a placeholder from 10 to 12, a
   * selection from 10 to 11 matches; a selection from 10 to 12, or an empty one at 10, does not.
   */
  private boolean isPlaceholderSelected(EditorDocument document) {
    Element placeholder = DocumentElements.findPlaceholder(document);
    if (placeholder != null) {
      int selectionStart = textPane.getSelectionStart();
      int selectionEnd = textPane.getSelectionEnd();
      return selectionStart != selectionEnd && placeholder.getStartOffset() == selectionStart
          && placeholder.getEndOffset() - 1 == selectionEnd;
    }
    return false;
  }

  /**
   * A missing document counts as editable; otherwise the document's own flag decides, for both
   * runOperation and remove.
   */
  private boolean isEditable() {
    EditorDocument doc = getDocument();
    return (doc == null) || (doc.isEditable());
  }

  @Override
  public void remove(Element elementToRemove) throws BadLocationException {
    applyOperation(new RemoveElementOperation(elementToRemove, customTagSource.getCustomTagController().getCustomTags()));
  }

  @Override
  public void startElementPropertiesTransaction() {
    // Starting a new transaction throws away any operations collected by an earlier one that was
    // never ended.
    trackingPaused = true;
    pendingOperations = new ArrayList<Operation>();
  }

  @Override
  public void endElementPropertiesTransaction() {
    trackingPaused = false;
    if (pendingOperations != null && !pendingOperations.isEmpty()) {
      try {
        CompoundOperation operation = new CompoundOperation(pendingOperations);
        // The list is released before the compound runs, so runOperation does not append the
        // compound to the list it was built from. Tracking is already resumed at this point, so
        // the compound stays in the manager.
        pendingOperations = null;
        applyOperation(operation);
      } catch (BadLocationException e) {
        // The failure is logged rather than thrown, and the collected list has already been
        // released.
        log.error("Failed to set element attributes. Perhaps the element is from a different document?");
      }
    }
  }

  @Override
  public void setElementAttributes(Element targetElement, AttributeSet attributes, Collection<?> removedAttributeNames) {
    // Nothing is done when there is nothing to set and nothing to remove; a BadLocationException
    // is logged instead of being passed on.
    if (attributes.getAttributeCount() > 0 || !removedAttributeNames.isEmpty()) {
      try {
        applyOperation(new SetElementAttributesOperation(targetElement, attributes, removedAttributeNames));
      } catch (BadLocationException e) {
        log.error("Failed to set element attributes. Perhaps the element is from a different document?");
      }
    }
  }

  @Override
  public void adjustCharacterAttributes(int rangeStart, int rangeEnd, AttributeSet attrs,
      Collection<?> removedAttributeNames) throws BadLocationException {
    applyOperation(new AdjustCharacterOperation(rangeStart, rangeEnd, attrs, removedAttributeNames));
  }

  @Override
  public void adjustCharacterAttributesForElementSelection(Collection<Element> selectedElements,
      AttributeSet attributesToSet, Collection<?> attributesToRemove) throws BadLocationException {
    // Each element becomes its own AdjustCharacterOperation over its full start-to-end range, so
    // three selected elements produce three separate operations.
    for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
      Element nextElem = (Element) iterator.next();
      adjustCharacterAttributes(nextElem.getStartOffset(), nextElem.getEndOffset(), attributesToSet, attributesToRemove);
    }
  }

  @Override
  public void setListType(int rangeStart, int rangeEnd, int listDepth, HTML.Tag listTag, String listType, String cssListStyle)
      throws BadLocationException {
    applyOperation(new SetListTypeOperation(rangeStart, rangeEnd, listDepth, listTag, listType, cssListStyle));
  }

  @Override
  public void changeListItemIndent(int rangeStart, int operationScope, int listItemTagFilter, int newListItemIndent,
      HTML.Tag targetTag) throws BadLocationException {
    applyOperation(new ListIndentOperation(rangeStart, operationScope, listItemTagFilter, newListItemIndent, targetTag));
  }

  /**
   * Removes the element and clears the placeholder if it was that element.
   * 
   * 
   * @param elementToRemove -
   *          the target element to remove.
   * @throws BadLocationException
   */
  public final void removeElement(Element elementToRemove) throws BadLocationException {
    ThrowingTask<BadLocationException> command = new ThrowingTask<BadLocationException>() {
      @Override
      public final void run() throws BadLocationException {
        // This path calls runOperation directly, so it skips applyOperation's step that drops a
        // detached placeholder.
        RemoveElementOperation operation = new RemoveElementOperation(elementToRemove, customTagSource.getCustomTagController().getCustomTags());

        runOperation(operation);
        // The comparison is by reference, so the placeholder is cleared only when this exact
        // element is the recorded one.
        if (placeholderElement == elementToRemove) {
          placeholderElement = null;
        }
      }
    };
    getDocument().execute(command);
  }

  private void applyOperation(EditOperation operation) throws BadLocationException {
    // drop a placeholder that is no longer attached
    if (!ElementUtils.isAttached(placeholderElement)) {
      placeholderElement = null;
    }
    runOperation(operation);
  }

  private void runOperation(EditOperation operation) throws BadLocationException {
    if (isEditable()) {
      EditorDocument document = getDocument();
      ((DocumentOperationManager) operationManager).execute(document, operation);
      // Recording happens after execution, so an operation that throws is neither collected nor
      // removed from the manager.
      if (pendingOperations != null) {
        pendingOperations.add(operation);
      }
      if (trackingPaused) {
        operationManager.removeOperation(operation);
      }
    }
  }

  public final void clearPlaceholder() {
    placeholderElement = null;
  }

  /** Typing into the placeholder paragraph makes it a kept paragraph. */
  @Override
  public final void startTyping() {
    Element placeholder = getPlaceholderElement();
    // The caret must lie in the half-open range from start to end: for a placeholder from 10 to
    // 12, a caret at 10 or 11 clears it, and a caret at 12 does not.
    if (placeholder != null && placeholder.getStartOffset() <= textPane.getCaretPosition() && textPane.getCaretPosition() < placeholder.getEndOffset()) {
      clearPlaceholder();
    }
  }

  /**
   * Assumes the text pane holds an EditorDocument, so setTextPane must be called before any
   * editing method.
   */
  private EditorDocument getDocument() {
    return (EditorDocument) textPane.getDocument();
  }

  @Override
  public void pauseTracking() {
    // Unlike starting a transaction, this creates no list: operations run while paused are removed
    // from the manager and are not collected unless a transaction is open.
    trackingPaused = true;
  }

  @Override
  public void resumeTracking() {
    trackingPaused = false;
  }

  @Override
  public OperationManager getOperationManager() {
    return operationManager;
  }

  @Override
  public void setOverrideContentEditable(boolean override) {
    // Turning the override on is unconditional. Turning it off sets it to whether the current
    // selection is fully editable, so the override can stay true.
    if (override) {
      getDocument().setContentEditableOverride(override);
    } else {
      boolean selectionContentEditable = getDocument().isFullyEditable(textPane.getSelectionStart(),
          textPane.getSelectionEnd());
      getDocument().setContentEditableOverride(selectionContentEditable);
    }
  }

  @Override
  public String excludeRemovedWords(int startOffset, String toCheck) {
    return operationManager.excludeRemovedWords(startOffset, toCheck);
  }

  public final boolean isTrackingPaused() {
    return trackingPaused;
  }
}
