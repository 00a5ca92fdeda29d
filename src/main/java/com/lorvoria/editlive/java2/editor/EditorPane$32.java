package com.lorvoria.editlive.java2.editor;

import accessibility.EditableTextComponent;
import accessibility.FieldMapper;
import accessibility.LazyValue;
import accessibility.ParagraphModel;
import accessibility.Task;
import com.lorvoria.editlive.common.EditorSettings;
import accessibility.TextUiWrapper;

import javax.swing.plaf.TextUI;

final class EditorPane$32 implements LazyValue
{
    private ParagraphModel model;
    private EditorSettings settings;
    final Task task;
    final EditorPane editor;

    EditorPane$32(EditorPane editor, Task task, ParagraphModel model, EditorSettings settings)
    {
        this.editor = editor;
        this.task = task;
        this.model = model;
        this.settings = settings;
    }

    @Override
    public final Object get()
    {
        final FieldMapper<TextUI, TextUI> mapper = new FieldMapper<TextUI, TextUI>()
        {
            @Override
            public final TextUI apply(TextUI textUI)
            {
                final TextUI impl = (TextUI)textUI;
                // Every text UI the component installs is wrapped so it gains the editor's handler
                // and the given task.
                return new TextUiWrapper(impl, editor.createHandler(), task);
            }
        };

        // The component is built on first use with the editor's document, events and spelling
        // options.
        return EditableTextComponent.create(model, settings, editor.document, editor.eventBus, mapper,
                                            editor.spellingOptions);
    }
}
