package com.lorvoria.editlive.view;

/** The editor's text component as the bean hands it to a host program. */
public interface LorvoriaEditorPane {
}
