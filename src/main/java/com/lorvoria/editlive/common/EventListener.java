package com.lorvoria.editlive.common;

/** Receives the editor's text events. */
public interface EventListener {
    void raiseEvent(TextEvent event);
}
