package accessibility;

/** What each selection mode asks of the flavor choice. */
public final class SelectionModes {
    private SelectionModes() {}

    /** A drop takes an offered image before text. */
    public static boolean prefersImages(final SelectionMode mode) {
        // True only for DROP. A null mode gives false.
        return mode == SelectionMode.DROP;
    }

    /** A paste over the whole document prefers the editor's whole-document HTML. */
    public static boolean isDocumentScoped(final SelectionMode mode) {
        // True only for DOCUMENT. A null mode gives false.
        return mode == SelectionMode.DOCUMENT;
    }
}
