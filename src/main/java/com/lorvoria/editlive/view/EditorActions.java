package com.lorvoria.editlive.view;

/** The editor's actions as the bean hands them to a host program. */
public interface EditorActions {
}
