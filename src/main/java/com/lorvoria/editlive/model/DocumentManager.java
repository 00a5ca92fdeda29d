package com.lorvoria.editlive.model;

/** The editor's document as the bean hands it to a host program. */
public interface DocumentManager {
}
