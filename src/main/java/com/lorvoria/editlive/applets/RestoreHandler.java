package com.lorvoria.editlive.applets;

import accessibility.EventBus;

/** Puts a windowed editor back into the applet, by event 5. */
final class RestoreHandler {
    private final EventBus bus;

    RestoreHandler(final EventBus bus) {
        this.bus = bus;
    }

    void restore() {
        // This only broadcasts; the restoring is left to whoever listens for event 5.
        bus.broadcastSimpleEvent(5);
    }
}
