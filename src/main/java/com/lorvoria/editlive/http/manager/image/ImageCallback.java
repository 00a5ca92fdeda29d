package com.lorvoria.editlive.http.manager.image;

import java.awt.Image;

/** Told on the event thread when an image requested asynchronously has loaded. */
public interface ImageCallback {
    void imageLoaded(Image image, boolean error);
}
