package com.lorvoria.editlive.applets;

import accessibility.EventBus;
import accessibility.Task;

/** Tells the applet its content is loaded: initialisation complete (319), editor ready (269) and shown (268). */
final class ContentLoadedTask extends Task {
    private final EventBus bus;

    ContentLoadedTask(final EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void run() {
        // Broadcast in this fixed order; reordering changes which events have gone out when each
        // listener runs.
        bus.broadcastSimpleEvent(319);
        bus.broadcastSimpleEvent(269);
        bus.broadcastSimpleEvent(268);
    }
}
