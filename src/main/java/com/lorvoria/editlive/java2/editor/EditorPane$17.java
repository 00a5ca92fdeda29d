package com.lorvoria.editlive.java2.editor;

import com.lorvoria.editlive.common.TextEvent;

import accessibility.ActionHolder;
import accessibility.Binding;

import java.awt.event.ActionEvent;

final class EditorPane$17 implements Binding
{
    private TextEvent event;

    EditorPane$17(TextEvent event)
    {
        this.event = event;
    }

    @Override
    public final void accept(Object action)
    {
        ((ActionHolder)action).getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        event.setHandled(true);
    }
}
