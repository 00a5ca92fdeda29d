package accessibility;

import java.awt.Dimension;

/** Presentation options of the embed dialog: the size of its tab area. */
public final class EmbedOptions {
  /**
   * The tab area is 480 by 300 pixels by default.
   */
  public static final EmbedOptions DEFAULT = new EmbedOptions(new Dimension(480, 300));

  final Dimension size;

  private EmbedOptions(final Dimension size) {
    this.size = size;
  }
}
