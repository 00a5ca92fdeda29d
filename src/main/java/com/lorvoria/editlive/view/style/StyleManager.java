package com.lorvoria.editlive.view.style;

/** The editor's styles, as the outside sees them. */
public interface StyleManager {
    /** Called after rules were added to the document's style sheet, so style lists refresh. */
    void stylesChanged();
}
