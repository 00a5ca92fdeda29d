package com.lorvoria.editlive.plugins;

import com.lorvoria.editlive.common.TextEvent;

/** Sends events to every listener of the editor's event bus. */
public interface EventBroadcaster {
    void broadcastEvent(TextEvent event);

    /** Sends an event carrying only its command number. */
    void broadcastSimpleEvent(int command);
}
