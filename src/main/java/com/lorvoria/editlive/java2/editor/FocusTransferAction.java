package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.TextEvent;

import accessibility.EventBus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Asks the host to move the focus out of the editor by broadcasting its event with its value (the direction). */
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
    eventBus.broadcastEvent(new TextEvent(this, command, value, 0));
  }
}
