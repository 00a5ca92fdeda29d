/*
 * Returns the cache file unchanged and ignores the charset; DiskCache.clear keeps such files.
 */
package com.lorvoria.cache;

import java.io.File;

/** Gives the cached file itself. */
public class FileConverter implements ContentConverter<File> {
    @Override
    public void setCharset(String charset) {
    }

    @Override
    public File convert(File file) {
        return file;
    }
}
