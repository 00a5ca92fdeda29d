package com.lorvoria.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Gives the cached bytes back as a stream that supports mark/reset. */
public class IdentityContentConverter implements ContentConverter<InputStream> {
    @Override
    public void setCharset(String charset) {
    }

    @Override
    public InputStream convert(File file) throws IOException {
        // Reads the whole file into memory; the stream holds no file handle.
        return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
    }
}
