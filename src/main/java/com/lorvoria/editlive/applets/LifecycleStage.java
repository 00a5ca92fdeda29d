package com.lorvoria.editlive.applets;

/** The applet's stages: INITIAL, OPENING, then OPEN or FAILED, then STOPPING, CLOSING and CLOSED. */
public enum LifecycleStage {
    INITIAL, OPENING, OPEN, FAILED, STOPPING, CLOSING, CLOSED
}
