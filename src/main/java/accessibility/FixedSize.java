/*
 * Holds a width and height and returns a new Dimension on each call, so a caller changing it
 * leaves this size alone.
 */
package accessibility;

import java.awt.Dimension;

/** A size that does not change. */
public final class FixedSize {
    private final int width;
    private final int height;

    public FixedSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public Dimension toDimension() {
        return new Dimension(width, height);
    }
}
