package accessibility;

/** How pasted content is brought into the document. */
public enum PasteMode {
    /**
     * NONE is picked for read-only editors and may also be named by an import setting, which then
     * blocks that kind of paste.
     */
    NONE, PLAIN_TEXT, HTML_CLEAN, HTML_STYLED_EMBEDDED, HTML_STYLED_INLINE
}
