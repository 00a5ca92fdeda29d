package com.lorvoria.cache;

import java.io.File;
import java.io.IOException;

/** Turns a cached file into the object callers asked for. */
public interface ContentConverter<T> {
    /**
     * Converters that do not decode text ignore the charset.
     */
    void setCharset(String charset);

    T convert(File file) throws IOException;
}
