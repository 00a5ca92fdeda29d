package accessibility;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/** Accepts folders and the image files (by extension) that ImageIO reads, in the file chooser. */
public class LocalImageResolver extends FileFilter {
  @Override
  public boolean accept(final File f) {
    final String name = f.getName();
    return f.isDirectory() || java.util.Arrays.asList(ImageIO.getReaderFileSuffixes())
        .contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
  }

  @Override
  public String getDescription() {
    // Suffixes jpg and png give "*.jpg, *.png".
    return "*." + String.join(", *.", ImageIO.getReaderFileSuffixes());
  }
}
