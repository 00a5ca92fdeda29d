package com.lorvoria.editlive.view.selection;

/** The editor's selection as the bean hands it to a host program. */
public interface SelectionManager {
}
