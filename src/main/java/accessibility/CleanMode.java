package accessibility;

/** How Office markup is cleaned: styles dropped, kept as rules, merged inline, or plain text. */
public enum CleanMode {
    /**
     * One value per cleaning style, in the order the class comment lists them.
     */
    CLEAN, MERGE_EMBEDDED_STYLES, MERGE_INLINE_STYLES, PLAIN_TEXT
}
