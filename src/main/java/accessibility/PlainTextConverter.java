package accessibility;

/** Turns escaped plain text into HTML: blank lines part paragraphs, single line breaks become br. */
public final class PlainTextConverter {
    private final EditorContext config;

    public PlainTextConverter(final EditorContext config) {
        this.config = config;
    }

    /** One line stays inline; more lines become paragraphs, with empty ones only if empty nodes are kept. */
    public String convert(final String text) {
        final String[] lines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        if (lines.length == 1) {
            return spaces(lines[0]);
        }
        final boolean keepEmpty = config.getSettings().isPreserveEmptyNodes();
        final StringBuilder html = new StringBuilder();
        StringBuilder para = null;
        for (final String line : lines) {
            // Whitespace-only lines count as blank. For example, "a\nb\n\nc" gives
            // "<p>a<br>b</p><p>c</p>". With empty nodes kept, "a\n\n\nb" also gets "<p>&#160;</p>"
            // between the paragraphs.
            if (line.trim().isEmpty()) {
                if (para != null) {
                    html.append("<p>").append(para).append("</p>");
                } else if (keepEmpty) {
                    html.append("<p>&#160;</p>");
                }
                para = null;
            } else {
                // The first line of a paragraph starts a new builder; each later line is preceded
                // by br.
                para = para == null ? new StringBuilder() : para.append("<br>");
                para.append(spaces(line));
            }
        }
        return para == null ? html.toString() : html.append("<p>").append(para).append("</p>").toString();
    }

    /** Keeps runs of spaces and tabs by turning all but the last space of a run into nbsp. */
    private static String spaces(final String line) {
        // A tab counts as four spaces. "a   b" becomes "a&#160;&#160; b": the last space of the
        // run stays breakable.
        return line.replace("\t", "    ").replaceAll(" (?= )", "&#160;");
    }
}
