/*
 * Declares, as abstract methods only, the editing operations on the editor's document: inserting
 * HTML or text, removing ranges or elements, setting element and character attributes, changing
 * list type and list-item indent, pausing and resuming tracking, and reaching the operation
 * manager. It keeps no state, so all behaviour lives in a subclass. The editor pane passes one
 * instance to its editing dialogs and its paste handler. When that instance is an
 * EditorDocumentModifier, the pane also gives it the text pane and the pane's listener as its
 * context source.
 */
package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.java2.editor.operation.OperationManager;

import java.util.Collection;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/** The editing calls every change to the editor's document goes through. */
public abstract class DocumentModifier {
  public abstract void insertHtml(int offset, String html) throws BadLocationException;

  public abstract void insertHtml(int offset, String html, HTML.Tag parentTag, Element sibling) throws BadLocationException;

  public abstract void insertString(int offset, AttributeSet attrs, String str) throws BadLocationException;

  /**
   * This overload returns a boolean, while remove(Element) returns nothing; a subclass decides
   * what the result means.
   */
  public abstract boolean remove(int rangeStart, int rangeEnd) throws BadLocationException;

  public abstract void remove(Element elementToRemove) throws BadLocationException;

  public abstract void startElementPropertiesTransaction();

  public abstract void endElementPropertiesTransaction();

  public abstract void setElementAttributes(Element targetElement, AttributeSet attributes, Collection<?> removedAttributeNames);

  public abstract void adjustCharacterAttributes(int rangeStart, int rangeEnd, AttributeSet attrs,
      Collection<?> removedAttributeNames) throws BadLocationException;

  public abstract void adjustCharacterAttributesForElementSelection(Collection<Element> selectedElements,
      AttributeSet attributesToSet, Collection<?> attributesToRemove) throws BadLocationException;

  public abstract void setListType(int rangeStart, int rangeEnd, int listDepth, HTML.Tag listTag, String listType,
      String cssListStyle) throws BadLocationException;

  public abstract void changeListItemIndent(int rangeStart, int operationScope, int listItemTagFilter,
      int newListItemIndent, HTML.Tag targetTag) throws BadLocationException;

  public abstract void pauseTracking();

  public abstract void resumeTracking();

  public abstract OperationManager getOperationManager();

  public abstract void setOverrideContentEditable(boolean override);

  public abstract String excludeRemovedWords(int startOffset, String toCheck);
}
