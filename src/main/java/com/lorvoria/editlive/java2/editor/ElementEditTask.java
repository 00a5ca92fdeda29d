/*
 * Defers an edit to run time: it swaps the element's outer HTML in its HTML document, then lays
 * out the owner's editor again.
 */
package com.lorvoria.editlive.java2.editor;

import accessibility.Task;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/** Replaces an element with new HTML, then lays out the editor again. */
final class ElementEditTask extends Task {
  private final EditorPane.ElementHtmlReplacer owner;
  private final Element element;
  private final String html;

  ElementEditTask(EditorPane.ElementHtmlReplacer owner, Element element, String html) {
    this.owner = owner;
    this.element = element;
    this.html = html;
  }

  @Override
  public void run() {
    try {
      ((HTMLDocument) element.getDocument()).setOuterHTML(element, html);
      // Not reached when setOuterHTML throws; the error is logged and the layout is left as it
      // was.
      owner.editor.updateLayout();
    } catch (Exception e) {
      EditorPane.log.error("Failed to replace element HTML", e);
    }
  }
}
