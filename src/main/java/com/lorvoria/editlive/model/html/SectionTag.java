package com.lorvoria.editlive.model.html;

import javax.swing.text.html.HTML;

/** The elements that section properties apply to, in the order they are looked for. */
public enum SectionTag
{
    DIV(HTML.Tag.DIV),
    BLOCKQUOTE(HTML.Tag.BLOCKQUOTE);

    public final HTML.Tag tag;

    SectionTag(HTML.Tag tag)
    {
        this.tag = tag;
    }
}
