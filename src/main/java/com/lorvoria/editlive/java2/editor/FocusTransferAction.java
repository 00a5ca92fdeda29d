package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.TextEvent;

import accessibility.EventBus;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/** Moves the focus out of the editor in its direction (its value, forwards when TRUE), broadcasting its event with that value. */
final class FocusTransferAction extends AbstractAction {
  private final EventBus eventBus;
  private final int command;
  private final Object value;

  FocusTransferAction(EventBus eventBus, String name, int command, Object value) {
    super(name);
    this.eventBus = eventBus;
    this.command = command;
    this.value = value;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event goes out before focus moves, in both directions.
    eventBus.broadcastEvent(new TextEvent(this, command, value, 0));
    // Only Boolean.TRUE moves forwards. FALSE, null or any other value moves backwards from the
    // enclosing EditorHandle.
    if (Boolean.TRUE.equals(value)) {
      ((Component) e.getSource()).transferFocus();
    } else {
      // from the whole editor, whose toolbars come before the text (forwards the text is its last component)
      SwingUtilities.getAncestorOfClass(EditorHandle.class, (Component) e.getSource()).transferFocusBackward();
    }
  }
}
