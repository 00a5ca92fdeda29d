// Stand-in for the outside equation library's renderer (only what MathFlowBridge binds): it draws
// the text of the MathML it is given, on one line, into an image. It checks no licence.
package com.dessci.mathflow.sdk.composer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class EquationComposer {
  private String mathml = "";
  private int pointSize = 12;
  private int dpi = 72;
  private int padding;
  private boolean opaque;
  private int ascent;
  private int height;

  public EquationComposer() {
  }

  public void SetLicense(final String key) {
    // The stand-in checks no licence: any key is accepted.
  }

  public void SetDPI(final int dpi) {
    this.dpi = dpi;
  }

  /** JPEG-like types get an image without alpha, others one with alpha; both get an opaque white background. */
  public void SetImageType(final String type) {
    opaque = type != null && type.toLowerCase().startsWith("jp");
  }

  public void SetPointSize(final int pointSize) {
    this.pointSize = pointSize;
  }

  public void SetPadding(final int padding) {
    this.padding = padding;
  }

  public void SetMathML(final String mathml) {
    this.mathml = mathml;
  }

  /** The text content of the MathML drawn in black on white at the point size and resolution set. */
  public Image GenerateImageData() {
    final String text = mathml.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    final Font font = new Font(Font.SERIF, Font.PLAIN, Math.max(1, pointSize * dpi / 72));
    final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
    ascent = metrics.getAscent() + padding;
    height = metrics.getHeight() + 2 * padding;
    final BufferedImage image = new BufferedImage(Math.max(1, metrics.stringWidth(text) + 2 * padding), height,
        opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), height);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setColor(Color.BLACK);
    g.setFont(font);
    g.drawString(text, padding, ascent);
    g.dispose();
    return image;
  }

  /** Baseline distance from the top of the last image. */
  public int GetAscent() {
    return ascent;
  }

  public int GetHeight() {
    return height;
  }
}
