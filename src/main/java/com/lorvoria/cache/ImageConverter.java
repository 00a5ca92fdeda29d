/*
 * Turns a cached file into an AWT image built from its full bytes; images have no charset, so
 * setCharset does nothing.
 */
package com.lorvoria.cache;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a cached image. */
public class ImageConverter implements ContentConverter<Image> {
    @Override
    public void setCharset(String charset) {
    }

    @Override
    public Image convert(File file) throws IOException {
        return Toolkit.getDefaultToolkit().createImage(Files.readAllBytes(file.toPath()));
    }
}
