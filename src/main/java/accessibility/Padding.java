/*
 * Holds four fixed pixel insets; the constructor takes them left, right, top, bottom, so argument
 * order matters.
 */
package accessibility;

/** Space around drawn content, in pixels. */
public final class Padding {
  public final int left;
  public final int right;
  public final int top;
  public final int bottom;

  public Padding(final int left, final int right, final int top, final int bottom) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }
}
