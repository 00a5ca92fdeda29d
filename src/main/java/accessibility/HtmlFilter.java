package accessibility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reduces pasted HTML to a body fragment: no document wrappers, head, scripts, styles or comments. */
public final class HtmlFilter {
    /**
     * Non-greedy and dotall, so each style element is taken alone, even across lines.
     */
    private static final Pattern STYLE = Pattern.compile("(?is)<style[^>]*>(.*?)</style\\s*>");
    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^{}]*)\\}");
    /** An attribute's '=' and value, quoted or bare. */
    static final String ATTR_VALUE = "\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)";

    private final EditorContext config;

    public HtmlFilter(final EditorContext config) {
        this.config = config;
    }

    /** The fragment, with empty elements dropped unless the settings preserve empty nodes. */
    public String filter(final String html) {
        return strip(html, config.getSettings().isPreserveEmptyNodes());
    }

    /** The rules of the HTML's style elements as {selectors, declarations}, without comments and at-rules. */
    static List<String[]> rules(final String html) {
        final List<String[]> rules = new ArrayList<String[]>();
        final Matcher style = STYLE.matcher(html);
        while (style.find()) {
            // CSS comments and HTML comment markers go first, then single-level at-rule blocks
            // such as @font-face.
            final Matcher rule = RULE.matcher(style.group(1).replaceAll("(?s)/\\*.*?\\*/|<!--|-->", "")
                    .replaceAll("@[^{};]*\\{[^{}]*\\}", ""));
            while (rule.find()) {
                // Whitespace in selectors is collapsed, so "p,\n  td" becomes "p, td".
                rules.add(new String[] {rule.group(1).trim().replaceAll("\\s+", " "), rule.group(2).trim()});
            }
        }
        return rules;
    }

    static String strip(final String html, final boolean keepEmpty) {
        String s = html;
        final int start = s.indexOf("<!--StartFragment-->");
        final int end = s.indexOf("<!--EndFragment-->");
        // Fragment markers are used only when both are present, start before end.
        if (start >= 0 && end > start) {
            s = s.substring(start + "<!--StartFragment-->".length(), end);
        } else {
            // Without a body tag nothing is cut here.
            s = s.replaceFirst("(?is)^.*?<body[^>]*>", "").replaceFirst("(?is)</body\\s*>.*$", "");
        }
        // Whole elements with their content go before bare tags, so a title's text does not remain
        // once its tags are gone.
        s = s.replaceAll("(?is)<(script|style|head|title)\\b[^>]*>.*?</\\1\\s*>", "")
             .replaceAll("(?s)<!--.*?-->", "")
             .replaceAll("(?i)</?(html|body|meta|link)\\b[^>]*>|<!doctype[^>]*>|<\\?xml[^>]*>", "");
        // Empty inline and paragraph elements go; empty table cells stay so the grid keeps its shape.
        for (String before = null; !keepEmpty && !s.equals(before); ) {
            before = s;
            // Repeats until nothing changes, since removing an inner empty element can empty its
            // parent: <b><i></i></b> takes two passes.
            s = s.replaceAll("(?i)<(p|span|font|b|i|u|strong|em|div)\\b[^>]*>\\s*</\\1\\s*>", "");
        }
        return s.trim();
    }
}
