package accessibility;

/** How the editor uses the system clipboard: NONE leaves it to the platform. */
public enum ClipboardMode {
    /**
     * The only mode: clipboard use is left to the platform.
     */
    NONE
}
