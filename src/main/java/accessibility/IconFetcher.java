package accessibility;

import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/** Downloads an icon image. */
public final class IconFetcher {
  private IconFetcher() {
  }

  /** The image at the URL as an icon; IOException when it cannot be read as an image. */
  public static ImageIcon fetch(final URL url) throws IOException {
    // ImageIO.read gives null when no reader knows the format.
    final java.awt.image.BufferedImage image = ImageIO.read(url);
    if (image == null) {
      // Turned into IOException so callers have one failure path.
      throw new IOException("Not an image: " + url);
    }
    return new ImageIcon(image);
  }
}
