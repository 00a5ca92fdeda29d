package com.lorvoria.editlive.http.manager.image;

import java.awt.Image;
import java.net.URL;

/** Fetches images through the cache. */
public interface HttpImageManager {
    Image getImage(URL url);

    void getImageAsync(URL url, ImageCallback callback);
}
