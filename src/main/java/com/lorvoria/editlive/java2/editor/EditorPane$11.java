package com.lorvoria.editlive.java2.editor;

import accessibility.FieldMapper;
import accessibility.ToggleState;

final class EditorPane$11 implements FieldMapper
{
    private boolean enabled;

    EditorPane$11(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public final Object apply(Object state)
    {
        // Sets the toggle to the fixed enabled value given at construction, whatever the incoming
        // state holds.
        return ((ToggleState)state).withValue(enabled);
    }
}
