package accessibility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cleans Word HTML to plain HTML: no Office tags, list-bullet markup, conditional blocks or
 * Office-only (mso-) declarations. With merged styles the cleaned style rules lead the result in a
 * style element; without, class and style attributes go too. The second result holds log messages.
 */
public class WordCleaner {
    private static final Pattern STYLE_ATTR = Pattern.compile("(?i)\\sstyle\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    private final String data;
    private final boolean mergeStyles;
    private final boolean preserveEmptyNodes;
    final List<String> messages = new ArrayList<String>();

    public WordCleaner(final String data, final boolean mergeStyles, final boolean preserveEmptyNodes) {
        this.data = data;
        this.mergeStyles = mergeStyles;
        this.preserveEmptyNodes = preserveEmptyNodes;
    }

    public Pair<String, List<String>> clean() {
        final StringBuilder css = new StringBuilder();
        for (final String[] rule : HtmlFilter.rules(data)) {
            final String decls = declarations(rule[1]);
            if (!decls.isEmpty()) {
                css.append(rule[0]).append(" { ").append(decls).append(" }\n");
            }
        }
        String body = cleanBody(HtmlFilter.strip(data, true)
                .replaceAll("(?is)<!\\[if !supportLists\\]>.*?<!\\[endif\\]>", "")
                .replaceAll("(?i)<!\\[(if [^\\]]*|endif)\\]>", "")
                .replaceAll("</?\\w+:\\w+[^>]*>", "")
                .replaceAll("(?i)\\slang" + HtmlFilter.ATTR_VALUE, ""));
        final StringBuffer out = new StringBuffer();
        final Matcher attr = STYLE_ATTR.matcher(body);
        while (attr.find()) {
            final String decls = declarations(attr.group(2) != null ? attr.group(2) : attr.group(3));
            attr.appendReplacement(out, Matcher.quoteReplacement(decls.isEmpty() ? "" : " style=\"" + decls.replace('"', '\'') + "\""));
        }
        body = attr.appendTail(out).toString();
        if (!mergeStyles) {
            body = body.replaceAll("(?i)\\s(class|style)" + HtmlFilter.ATTR_VALUE, "");
            messages.add("Styles dropped.");
        }
        body = HtmlFilter.strip(body, preserveEmptyNodes);
        messages.add("Cleaned " + data.length() + " characters of Office HTML to " + body.length() + ".");
        return Pair.of(mergeStyles && css.length() > 0 ? "<style>" + css + "</style>" + body : body, messages);
    }

    /** Hook for the markup of one Office application; Word needs nothing more. */
    String cleanBody(final String body) {
        return body;
    }

    /** The declarations without Office-only properties, each ending in ';'. */
    private String declarations(final String decls) {
        final StringBuilder kept = new StringBuilder();
        for (final String decl : decls.split(";")) {
            final String d = decl.trim().replaceAll("\\s+", " ");
            if (d.toLowerCase().startsWith("mso-") || d.toLowerCase().startsWith("tab-stops")) {
                messages.add("Removed " + d);
            } else if (d.contains(":")) {
                kept.append(kept.length() == 0 ? "" : " ").append(d).append(';');
            }
        }
        return kept.toString();
    }
}
