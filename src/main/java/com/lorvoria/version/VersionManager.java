package com.lorvoria.version;

/** The editor's version as the bean hands it to a host program. */
public interface VersionManager {
}
