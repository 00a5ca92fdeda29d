package com.lorvoria.editlive.java2.editor;

import accessibility.Binding;
import accessibility.Optional;
import accessibility.ScrollPaneFactory;

import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

final class EditorPane$5 implements Binding
{
    private EditorPane editor;

    EditorPane$5(EditorPane editor)
    {
        this.editor = editor;
    }

    @Override
    public final void accept(Object scrollUnit)
    {
        final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

        final MouseWheelListener[] listeners;
        // The pane's wheel listener is handed on only when there is exactly one; with none or
        // several, none is passed.
        final Optional wheelListener = (listeners = editor.pane.getMouseWheelListeners()).length == 1 ?
            Optional.some(listeners[0]) : Optional.empty();

        // The created view and the new vertical bar replace the scroll pane's current ones, so the
        // scroll unit takes effect.
        final JComponent view = ScrollPaneFactory.create(editor.pane, (Integer)scrollUnit, wheelListener, scrollBar);
        editor.scrollPane.setViewportView(view);
        editor.scrollPane.setVerticalScrollBar(scrollBar);
    }
}
