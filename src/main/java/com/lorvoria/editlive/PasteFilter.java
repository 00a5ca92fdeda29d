package com.lorvoria.editlive;

/** A filter the host page sets on pasted content. */
public interface PasteFilter {
}
