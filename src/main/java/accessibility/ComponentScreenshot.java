/*
 * Paints a component off-screen at its current size, encodes the image as PNG and then Base64, and
 * sends it through the event sender. Along with the data it sends the image size and the target's
 * callback name, request id and context.
 */
package accessibility;

import java.awt.Component;
import java.awt.image.BufferedImage;

/**
 * Paints a {@link Component} into an image to generate a screenshot, and sends
 * the image data as a base64 encoded PNG.
 */
public final class ComponentScreenshot {

  private final ScreenshotHelper placeholder;
  private final ImageBase64Encoder imageEncoder;

  private ComponentScreenshot(ScreenshotHelper placeholder, ImageBase64Encoder imageEncoder) {
    this.imageEncoder = imageEncoder;
    this.placeholder = placeholder;
  }

  public ComponentScreenshot() {
    this(new ScreenshotHelper(), new ImageBase64Encoder());
  }

  public final void captureAndSend(Component component, ScreenshotTarget target, JsEventSender eventSender) {
    final int width = component.getWidth();
    final int height = component.getHeight();
    // Width and height must be positive, since BufferedImage rejects zero or negative sizes; the
    // RGB image type keeps no transparency.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    component.paint(image.getGraphics());
    int actualWidth = image.getWidth();
    int actualHeight = image.getHeight();
    String base64 = imageEncoder.toBase64(image, "png");
    eventSender.sendEvent(JsCalls.screenshot(target.callbackName(), target.requestId(), base64, actualWidth, actualHeight, target.context()));
  }

}
