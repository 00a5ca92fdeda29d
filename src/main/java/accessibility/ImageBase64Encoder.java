/*
 * Converts an image to a Base64 string in two steps: ImageWriter turns it into encoded file bytes
 * in the given format, and Base64Encoder turns those bytes into '='-padded Base64 characters.
 */
package accessibility;

import java.awt.image.RenderedImage;

public final class ImageBase64Encoder {
  private final ImageWriter imageWriter;
  private final ImageEncoderHelper base64Encoder;

  public final String toBase64(RenderedImage image, String format) {
    byte[] bytes = imageWriter.writeImage(image, format);
    char[] encoded = Base64Encoder.encode(bytes);
    return new String(encoded);
  }

  private ImageBase64Encoder(ImageWriter imageWriter, ImageEncoderHelper base64Encoder) {

    this.imageWriter = imageWriter;
    this.base64Encoder = base64Encoder;
  }

  public ImageBase64Encoder() {
    this(new ImageWriter(), new ImageEncoderHelper());
  }
}
