package accessibility;

/** The width the editor lays its page out at: a number of pixels, or the default width. */
public final class PageWidth {
    /** The width a reset goes back to. */
    static final int DEFAULT_PIXELS = 800;
    public final int pixels;

    private PageWidth(final int pixels) {
        this.pixels = pixels;
    }

    public static PageWidth defaultWidth() {
        return new PageWidth(DEFAULT_PIXELS);
    }

    public static PageWidth fixedWidth(final int pixels) {
        // Zero and negative widths are refused; defaultWidth does not pass through this check.
        if (pixels <= 0) {
            throw new IllegalArgumentException("page width must be positive: " + pixels);
        }
        return new PageWidth(pixels);
    }

    /** The value page-width events carry: the CSS width. */
    public static String toEventValue(final PageWidth width) {
        // For example 640 pixels gives "640px", the form PageWidthTracker reads back into a width.
        return width.pixels + "px";
    }

    @Override
    public boolean equals(final Object o) {
        // Equality and hash rest on pixels alone, so fixedWidth(800) equals defaultWidth().
        return o instanceof PageWidth && ((PageWidth) o).pixels == pixels;
    }

    @Override
    public int hashCode() {
        return pixels;
    }
}
