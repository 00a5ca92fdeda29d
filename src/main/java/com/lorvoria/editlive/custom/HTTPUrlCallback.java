package com.lorvoria.editlive.custom;

import java.net.URL;

/** Host hook that rewrites every URL the editor requests. */
public interface HTTPUrlCallback {
    URL transformUrl(URL url);
}
