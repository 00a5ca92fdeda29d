package com.lorvoria.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The download cache: one file per URL in a directory on disk, indexed by URL with expiry dates. */
public final class DiskCache {
    /**
     * One directory per user name under the temp directory, so users of one machine keep separate
     * caches.
     */
    private static final DiskCache INSTANCE = new DiskCache(new File(System.getProperty("java.io.tmpdir"), "lorvoria-cache-" + System.getProperty("user.name")));
    private final File dir;
    private final Map<String, CachedItem<?>> items = new HashMap<String, CachedItem<?>>();

    DiskCache(File dir) {
        this.dir = dir;
    }

    public static DiskCache getInstance() {
        return INSTANCE;
    }

    public static void updateExpiry(CachedItem<?> item, Date expiry) {
        item.expiry = expiry;
    }

    public synchronized CachedItem<?> getItem(URL url) {
        return items.get(url.toExternalForm());
    }

    public synchronized void remove(URL url) {
        CachedItem<?> item = items.remove(url.toExternalForm());
        if (item != null)
            item.getCacheFile().delete();
    }

    /** Drops every item and its file, but a file handed out as such (a jar a class loader reads) stays for its holder. */
    public synchronized void clear() {
        for (CachedItem<?> item : items.values())
            if (!(item.converter instanceof FileConverter))
                item.getCacheFile().delete();
        items.clear();
    }

    /** Writes the stream to the URL's cache file, replacing any earlier copy, and returns it converted. */
    public <T> T store(URL url, InputStream in, ContentConverter<T> converter, Date expiry) throws IOException {
        // A missing stream fails before anything touches the disk.
        if (in == null)
            throw new IOException("No data from " + url);
        // Made on every store, so a directory removed meanwhile is created again.
        dir.mkdirs();
        String key = url.toExternalForm();
        File file = new File(dir, Integer.toHexString(key.hashCode()) + "-" + key.replaceAll(".*/", "").replaceAll("[^\\w.-]", "_"));
        // The download goes to a temporary file outside the lock, so a slow stream does not block
        // other cache calls.
        File part = File.createTempFile("part", null, dir);
        try {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // The caller's stream is closed here, also when the copy fails.
            in.close();
        }
        synchronized (this) {
            // Move and index update share one lock, so the map never names a half-written file.
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            CachedItem<T> item = new CachedItem<T>(file, converter, expiry);
            items.put(key, item);
            return item.getObject();
        }
    }
}
