/*
 * Builds Binding callbacks that wrap an id, a value and a mode into a TextEvent when an action
 * event arrives, and hand it to the listener. The plain and value forms always pass mode 0; only
 * the attribute form passes its caller's mode.
 */
package com.lorvoria.editlive.java2.editor.actionhandler;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

import accessibility.Binding;

import java.awt.event.ActionEvent;

import javax.swing.text.MutableAttributeSet;

/** Bindings that raise a numbered event on a listener when an action fires. */
public final class EventBindings {
    private EventBindings() {
    }

    public static Binding<ActionEvent> bind(final EventListener listener, final int id) {
        return bindWithValue(listener, id, null);
    }

    public static Binding<ActionEvent> bindWithValue(final EventListener listener, final int id, final Object value) {
        return raise(listener, id, value, 0);
    }

    public static Binding<ActionEvent> bindWithAttributes(final EventListener listener, final int id, final MutableAttributeSet attributes, final int mode) {
        return raise(listener, id, attributes, mode);
    }

    private static Binding<ActionEvent> raise(final EventListener listener, final int id, final Object value, final int mode) {
        return new Binding<ActionEvent>() {
            @Override
            public void accept(final ActionEvent e) {
                // A null action event still raises the event, with this class as its source.
                listener.raiseEvent(new TextEvent(e == null ? EventBindings.class : e.getSource(), id, value, mode));
            }
        };
    }
}
