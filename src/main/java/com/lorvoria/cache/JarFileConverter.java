/*
 * Opens a cached file as a jar and ignores any charset.
 */
package com.lorvoria.cache;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

/** Opens a cached jar. */
public class JarFileConverter implements ContentConverter<JarFile> {
    @Override
    public void setCharset(String charset) {
    }

    @Override
    public JarFile convert(File file) throws IOException {
        // The returned JarFile keeps the file open until the caller closes it.
        return new JarFile(file);
    }
}
