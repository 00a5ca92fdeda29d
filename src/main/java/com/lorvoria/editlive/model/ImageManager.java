package com.lorvoria.editlive.model;

/** The images of the editor's document, as the bean hands them to a host program. */
public interface ImageManager {
}
