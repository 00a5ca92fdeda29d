package com.lorvoria.cache;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/** One cached download: its file on disk, the converter that reads it, and its expiry. */
public class CachedItem<T> {
    private final File cacheFile;
    final ContentConverter<T> converter;
    /**
     * Volatile because DiskCache.updateExpiry writes it without the cache's lock, and other
     * threads must see the new date.
     */
    volatile Date expiry;

    CachedItem(File cacheFile, ContentConverter<T> converter, Date expiry) {
        this.cacheFile = cacheFile;
        this.converter = converter;
        this.expiry = expiry;
    }

    public boolean isDataValid() {
        // True only while a regular file exists at the path.
        return cacheFile.isFile();
    }

    /** An item without an expiry date is stale at once, so it is always checked with the server. */
    public boolean isExpired() {
        // An expiry equal to now already counts as expired.
        return expiry == null || !expiry.after(new Date());
    }

    /** When the data was stored; 0 when the file is gone. */
    public long getLastModified() {
        return cacheFile.lastModified();
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public T getObject() throws IOException {
        // Converts on every call, reading the file again each time.
        return converter.convert(cacheFile);
    }
}
