package com.lorvoria.editlive;

/** A filter the host page sets on the editor's HTML source. */
public interface SourceFilter {
}
