package com.lorvoria.editlive.http.layer;

/** Holds the HTTP layer in use; URLConnection unless the applet's HttpLayer parameter chooses another. */
public final class HttpLayerManager {
    /**
     * Static and volatile: one layer for the whole JVM, seen by every thread once set.
     */
    private static volatile HttpLayer manager = HttpLayer.ORACLE;

    private HttpLayerManager() {
    }

    public static HttpLayer getManager() {
        return manager;
    }

    public static void setManager(HttpLayer layer) {
        manager = layer;
    }
}
