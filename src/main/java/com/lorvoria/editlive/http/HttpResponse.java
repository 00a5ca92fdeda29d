/*
 * Exposes an HTTP reply's status, charset, not-modified flag, headers by name and body, as a
 * stream or a string.
 */
package com.lorvoria.editlive.http;

import java.io.InputStream;

/** The reply to an HTTP request. */
public interface HttpResponse {
    InputStream getInputStream();

    int getResponseCode();

    String getResponseMessage();

    String getCharset();

    boolean isNotModified();

    String getResponseHeader(String name);

    String getResponseBody();
}
