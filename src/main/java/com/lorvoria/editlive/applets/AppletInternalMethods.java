package com.lorvoria.editlive.applets;

/** The applet's methods for its own code, kept apart from those the page calls. */
public final class AppletInternalMethods {
    private final EditLiveApplet applet;

    /**
     * Package-private: only this package creates it, for one applet.
     */
    AppletInternalMethods(final EditLiveApplet applet) {
        this.applet = applet;
    }
}
