package com.lorvoria.editlive.http.manager.jar;

import java.net.URL;
import java.util.jar.JarFile;

/** Fetches jars through the cache. */
public interface HttpJarManager {
    JarFile getJarFile(URL url);
}
