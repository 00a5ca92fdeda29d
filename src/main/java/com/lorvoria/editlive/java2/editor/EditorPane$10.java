package com.lorvoria.editlive.java2.editor;

import accessibility.PairConsumer;
import accessibility.EventFactory;
import accessibility.ToggleState;

final class EditorPane$10 extends PairConsumer
{
    private EditorPane editor;

    EditorPane$10(EditorPane editor)
    {
        this.editor = editor;
    }

    @Override
    public final void accept(Object oldState, Object newState)
    {
        final ToggleState old = (ToggleState)oldState;
        final ToggleState updated = (ToggleState)newState;
        // Only a change in the selected flag fires event 324, carrying the new value; other state
        // changes stay silent.
        if (old.isSelected() != updated.isSelected())
            editor.eventBus.broadcastEvent(EventFactory.create(324,
                                                               Boolean.valueOf(updated.isSelected())));
    }
}
