package com.lorvoria.editlive.custom;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;

/** The host's access to the editor's actions. */
public class ActionController {
    /**
     * Package-private: only this package reaches the handler. Instances come from
     * ActionControllerFactory.
     */
    final ActionHandler handler;

    ActionController(final ActionHandler handler) {
        this.handler = handler;
    }
}
