/*
 * Writes an image to a new temporary file named with the given prefix and the format as its
 * extension. When no format is given, it picks jpg for an opaque color model and png otherwise. It
 * throws IOException when ImageIO has no writer for the format.
 */
package accessibility;

import java.awt.Transparency;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageFileWriter {
	public static File writeTempImage(final RenderedImage im, final String format, final String prefix) throws IOException {
       String actualFormat = format;

       // Without a format, choose one from the image's transparency.
       if (StringUtils.isEmpty(actualFormat)) {
          actualFormat = im.getColorModel().getTransparency() == Transparency.OPAQUE ? "jpg" : "png";
       }

       final File temp = File.createTempFile(prefix, "." + actualFormat);
       try (FileOutputStream out = new FileOutputStream(temp)) {
          if (!ImageIO.write(im, actualFormat , out)) {
             throw new IOException("No image writer for format " + actualFormat);
          }
       }
       return temp;
   }
}
