/*
 * Encodes an image into an in-memory byte array using a named ImageIO format such as png.
 */
package accessibility;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ImageWriter {
  public static byte[] writeImage(RenderedImage image, String format) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try {
      // ImageIO returns false when no writer supports the format; this becomes an IOException so
      // that it, like write errors, reaches callers as an unchecked RuntimeException.
      if (!ImageIO.write(image, format, outputStream)) {
        throw new IOException("No image writer for format " + format);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return outputStream.toByteArray();
  }
}
