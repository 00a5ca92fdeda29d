package com.lorvoria.editlive.custom;

/** The host's uploader for files inserted into the editor. */
public interface FileUploader {
}
