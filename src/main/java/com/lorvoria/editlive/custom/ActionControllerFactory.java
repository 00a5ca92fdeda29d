package com.lorvoria.editlive.custom;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

/** Creates the action controller over an action handler. */
public final class ActionControllerFactory {
    private ActionControllerFactory() {
    }

    /**
     * The public way to build a controller, since its constructor is package-private.
     */
    public static ActionController create(final ActionHandler handler) {
        return new ActionController(handler);
    }
}
