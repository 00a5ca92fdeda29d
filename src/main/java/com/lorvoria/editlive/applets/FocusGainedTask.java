package com.lorvoria.editlive.applets;

import accessibility.Task;

/** Passes the applet's focus on to its editor pane, when there is one. */
final class FocusGainedTask extends Task {
    private final EditLiveApplet applet;

    FocusGainedTask(final EditLiveApplet applet) {
        this.applet = applet;
    }

    @Override
    public void run() {
        // State is read once, so the null check and the use see the same one; with no editor
        // nothing happens.
        final AppletState state = applet.state;
        if (state != null && state.controller.getEditorPane() != null) {
            state.controller.getEditorPane().requestFocus();
        }
    }
}
