package com.lorvoria.editlive;

import com.lorvoria.editlive.applets.EditLiveApplet;
import com.lorvoria.editlive.common.EditorController;

import accessibility.EventBus;

/** The applet's bean for the advanced APIs: the controller, and the editor panel once it is loaded. */
public class EditorBean {
    private final EditorController controller;
    private final EditLiveApplet applet;
    /**
     * Volatile so other threads see what editorLoaded sets; both are null until it runs.
     */
    private volatile Object editorPanel;
    private volatile Object menuBarSource;

    public EditorBean(final EditorController controller, final EditLiveApplet applet) {
        this.controller = controller;
        this.applet = applet;
    }

    /** Records the loaded editor panel and its menu bar source. */
    public void editorLoaded(final Object editorPanel, final Object menuBarSource) {
        // Two separate writes: a reader may briefly see the new panel with the old menu bar
        // source.
        this.editorPanel = editorPanel;
        this.menuBarSource = menuBarSource;
    }
}
