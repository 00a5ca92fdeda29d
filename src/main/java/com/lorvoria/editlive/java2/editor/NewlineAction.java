/*
 * Inserts a newline at the selection and then restores the input attributes to what they were
 * beforehand.
 */
package com.lorvoria.editlive.java2.editor;

import accessibility.AttributeUtils;
import accessibility.EditableTextComponent;

import java.awt.event.ActionEvent;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.TextAction;

/**
 * Inserts a newline while keeping the current input attributes.
 */
public final class NewlineAction extends TextAction
{
    public NewlineAction(String name) {
        super(name);
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // The component must be an EditableTextComponent, or the cast throws.
        EditableTextComponent target = (EditableTextComponent)getTextComponent(event);
        if (target != null && target.isEditable() && target.isEnabled())
        {
            // The snapshot is taken first because replacing the selection can change the live
            // input attributes. The set is then cleared and refilled from the copy.
            final MutableAttributeSet attributes = AttributeUtils.copyAttributes(target.getInputAttributes());
            target.replaceSelection("\n");
            final MutableAttributeSet input = target.getInputAttributes();
            input.removeAttributes(input);
            input.addAttributes(attributes);
        }
    }
}
