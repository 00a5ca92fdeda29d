package com.lorvoria.editlive.java2.editor;

import accessibility.UrlHandler;

import java.net.URL;

/** URL rules of the editor. */
public final class EditorUrls {
    /** Writes Windows path separators in a URL as '/'. */
    public static final UrlHandler URL_HANDLER = new UrlHandler() {
        @Override
        public URL rewrite(URL url) throws Exception {
            // Returns the same URL when it has no backslash, so only URLs that need rewriting are
            // rebuilt.
            return url.toExternalForm().indexOf('\\') < 0 ? url : new URL(url.toExternalForm().replace('\\', '/'));
        }
    };

    private EditorUrls() {
    }
}
