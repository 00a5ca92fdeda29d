package com.lorvoria.editlive.common;

import java.util.EventObject;

/** An editor event: a numbered command with an optional value. */
public class TextEvent extends EventObject {
    private final int command;
    private final Object extraObject;
    private final int mode;
    /**
     * The only mutable field: listeners can mark the event handled after it is built.
     */
    private boolean handled;

    public TextEvent(final Object source, final int command, final Object extraObject, final int mode) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.command = command;
        this.extraObject = extraObject;
        this.mode = mode;
    }

    public int getActionCommand() { return command; }
    public Object getExtraObject() { return extraObject; }
    /** The value as text; "" when there is none. */
    public String getExtraString() { return extraObject == null ? "" : extraObject.toString(); }
    public int getMode() { return mode; }
    public boolean isHandled() { return handled; }
    public void setHandled(final boolean handled) { this.handled = handled; }
}
