package com.lorvoria.editlive.java2.editor;

/** Text to HTML character escaping. */
public final class TextProcessing {
    private TextProcessing() {}

    /**
     * Text[start, end) with &amp;, &lt; and &gt; as entities, and also non-ASCII characters when
     * encodeNonAscii and double quotes when encodeQuotes; null when nothing needed replacing.
     */
    public static char[] replaceSpecialEntities(final char[] text, final int start, final int end,
                                                final boolean encodeNonAscii, final boolean encodeQuotes) {
        // Sized to the range plus room for a few entities.
        final StringBuilder sb = new StringBuilder(end - start + 16);
        boolean replaced = false;
        for (int i = start; i < end; i++) {
            final char c = text[i];
            final String entity = c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                    : encodeQuotes && c == '"' ? "&quot;" : encodeNonAscii && c > 127 ? "&#" + (int) c + ";" : null;
            replaced |= entity != null;
            if (entity != null) {
                sb.append(entity);
            } else {
                sb.append(c);
            }
        }
        // Null lets callers keep the original array. An empty range (start == end) also gives
        // null.
        return replaced ? sb.toString().toCharArray() : null;
    }
}
