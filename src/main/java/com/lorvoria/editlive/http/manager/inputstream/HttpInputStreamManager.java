package com.lorvoria.editlive.http.manager.inputstream;

import java.io.InputStream;
import java.net.URL;

/** Fetches streams through the cache. */
public interface HttpInputStreamManager {
    InputStream getInputStream(URL url);
}
