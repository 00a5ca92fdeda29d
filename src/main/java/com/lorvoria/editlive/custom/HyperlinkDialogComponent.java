package com.lorvoria.editlive.custom;

/** A tab of the hyperlink dialog, added through the bean. */
public interface HyperlinkDialogComponent {
}
