package accessibility;

/** Where transferred data goes: a paste, a drop, or a paste over the whole document. */
public enum SelectionMode {
    /**
     * SelectionModes gives each mode's flavor preference.
     */
    PASTE, DROP, DOCUMENT
}
