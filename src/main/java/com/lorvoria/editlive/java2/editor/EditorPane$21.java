package com.lorvoria.editlive.java2.editor;

import accessibility.Dispatcher;
import accessibility.PairConsumer;
import accessibility.Task;

import javax.swing.text.Element;

final class EditorPane$21 extends PairConsumer
{
    final EditorPane editor;

    EditorPane$21(EditorPane editor)
    {
        this.editor = editor;
    }

    @Override
    public final void accept(Object element, Object html)
    {
        final Task elementEdit = new ElementEditTask(this, (Element)element, (String)html);
        // When the model is already locked the edit runs right away, since dispatching would wait
        // on that same lock.
        if (editor.model.isLocked())
            elementEdit.run();
        else
            Dispatcher.dispatch(editor.pane, editor.context, editor.model, elementEdit);
    }
}
