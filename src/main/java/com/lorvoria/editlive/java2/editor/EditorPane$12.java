package com.lorvoria.editlive.java2.editor;

import accessibility.LazyValue;
import accessibility.ValueAction;

final class EditorPane$12 implements LazyValue
{
    private Object value;
    private EditorPane editor;

    EditorPane$12(EditorPane editor, Object value)
    {
        this.editor = editor;
        this.value = value;
    }

    @Override
    public final Object get()
    {
        // The action's value is the string form of the given object, computed only on first use.
        String name = value.toString();
        ValueAction action = new ValueAction(editor.kit);
        action.putValue("value", name);
        return action;
    }
}
