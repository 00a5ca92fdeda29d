package com.lorvoria.editlive.http.manager.text;

import java.net.URL;

/** Fetches text through the cache. */
public interface HttpTextManager {
    String getString(URL url);

    String getXMLString(URL url);
}
