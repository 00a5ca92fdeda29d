package com.lorvoria.editlive.java2.editor;

import accessibility.Binding;
import accessibility.Optional;

final class EditorPane$38 implements Binding
{
    private Binding binding;

    EditorPane$38(Binding binding)
    {
        this.binding = binding;
    }

    @Override
    public final void accept(Object model)
    {
        ((Optional)model).ifPresent(binding);
    }
}
