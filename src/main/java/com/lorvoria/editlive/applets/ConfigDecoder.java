package com.lorvoria.editlive.applets;

import accessibility.UrlResolver;

import java.nio.charset.StandardCharsets;

/** Undoes the URL encoding (UTF-8) a configuration carries as an applet parameter. */
final class ConfigDecoder {
    private ConfigDecoder() {
    }

    /** The decoded text; "" for null. */
    static String decode(final String encoded) {
        // Null gives "", so callers test isEmpty() instead of null.
        return encoded == null ? "" : UrlResolver.decode(encoded, StandardCharsets.UTF_8);
    }
}
