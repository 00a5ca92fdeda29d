package com.lorvoria.editlive.plugins;

import java.io.File;

/** A plugin that may rework a local image before it is inserted; it returns the file to use. */
public interface PreProcessor {
  File processLocalImage(File image);
}
