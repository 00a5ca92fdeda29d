package com.lorvoria.editlive.mode;

/** Whether the editor's document may be edited. */
public enum EditorMode {
    EDIT, READ_ONLY
}
