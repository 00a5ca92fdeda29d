package accessibility;

import com.lorvoria.editlive.java2.config.ConfigItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.StyleSheet;

/** Brings pasted HTML into the form a paste mode asks for, gathering class style rules to embed. */
public final class HtmlImporter {
    /**
     * Matches an opening tag only: group 1 is the tag name, group 2 the attributes with their
     * leading whitespace. End tags never match, because a letter must follow the "<".
     */
    private static final Pattern START_TAG = Pattern.compile("<([a-zA-Z][a-zA-Z0-9]*)(\\s[^>]*)?>");

    private final EditorContext config;
    private ConfigItem options;
    private String styleRules;

    public HtmlImporter(final EditorContext config) {
        this.config = config;
    }

    public void configure(final ConfigItem options) {
        this.options = options;
    }

    /** The class rules the last embedded-style import gathered, or null. */
    public String getStyleRules() {
        return styleRules;
    }

    /** Office HTML already cleaned (its rules in a style element) goes the same way as other HTML. */
    public String importCleanedHtml(final PasteMode mode, final StyleSheet styles, final String cleaned) {
        return importHtml(cleaned, mode, styles);
    }

    /**
     * The body fragment of the data. HTML_CLEAN drops class and style attributes, font and span
     * tags; HTML_STYLED_INLINE writes the class rules into style attributes; otherwise the class
     * rules (element-wide rules would restyle the whole document) are kept for the style sheet.
     */
    public String importHtml(final String data, final PasteMode mode, final StyleSheet styles) {
        // Keeps only selectors of the form ".class" or "tag.class". For example, "p.note, h1"
        // keeps "p.note" and drops "h1".
        final List<String[]> rules = new ArrayList<String[]>();
        for (final String[] rule : HtmlFilter.rules(data)) {
            for (final String selector : rule[0].split(",")) {
                if (selector.trim().matches("[a-zA-Z0-9]*\\.[\\w-]+")) {
                    rules.add(new String[] {selector.trim(), rule[1]});
                }
            }
        }
        // Options given through configure win over the editor context's import options.
        final String html = HtmlFilter.strip(data, (options != null ? options : config.getImportOptions()).isPreserveEmptyNodes());
        // Reset first, so a clean or inline import never leaves rules from an earlier import
        // behind.
        styleRules = null;
        if (mode == PasteMode.HTML_CLEAN) {
            // Removes the class and style attributes, then the font and span tags, both start and
            // end. The text inside those tags stays.
            return html.replaceAll("(?i)\\s(class|style)" + HtmlFilter.ATTR_VALUE, "").replaceAll("(?i)</?(font|span)\\b[^>]*>", "");
        }
        if (mode == PasteMode.HTML_STYLED_INLINE) {
            return inline(html, rules);
        }
        final StringBuilder sheet = new StringBuilder();
        for (final String[] rule : rules) {
            sheet.append(rule[0]).append(" { ").append(rule[1]).append(" }\n");
        }
        // Null rather than an empty string when no class rule was kept.
        styleRules = sheet.length() == 0 ? null : sheet.toString();
        return html;
    }

    /** Each start tag with a class gets the declarations of its rules ahead of its own style. */
    private static String inline(final String html, final List<String[]> rules) {
        final StringBuffer out = new StringBuffer();
        final Matcher tag = START_TAG.matcher(html);
        while (tag.find()) {
            String attrs = tag.group(2) == null ? "" : tag.group(2);
            final Matcher cls = Pattern.compile("(?i)\\sclass" + HtmlFilter.ATTR_VALUE).matcher(attrs);
            if (cls.find()) {
                final String name = tag.group(1).toLowerCase(Locale.ROOT);
                final StringBuilder decls = new StringBuilder();
                // Quotes are stripped and the value is split on whitespace, so class="a b" looks
                // up both ".a" and ".b".
                for (final String c : cls.group(1).replaceAll("[\"']", "").trim().split("\\s+")) {
                    for (final String[] rule : rules) {
                        if (rule[0].equalsIgnoreCase("." + c) || rule[0].equalsIgnoreCase(name + "." + c)) {
                            // Adds a semicolon when a rule lacks one, so the next declarations do
                            // not run into it.
                            decls.append(rule[1]).append(rule[1].endsWith(";") ? "" : ";");
                        }
                    }
                }
                attrs = attrs.substring(0, cls.start()) + attrs.substring(cls.end());
                final Matcher own = Pattern.compile("(?i)\\sstyle" + HtmlFilter.ATTR_VALUE).matcher(attrs);
                if (own.find()) {
                    // The tag's own style goes after the class declarations; in CSS the later
                    // declaration of a property wins.
                    decls.append(own.group(1).replaceAll("^[\"']|[\"']$", ""));
                    attrs = attrs.substring(0, own.start()) + attrs.substring(own.end());
                }
                // Double quotes become single quotes so the value stays inside the double-quoted
                // attribute.
                attrs = decls.length() == 0 ? attrs : " style=\"" + decls.toString().replace('"', '\'') + "\"" + attrs;
            }
            // The replacement is quoted because attribute text may hold "$" or "\", which
            // appendReplacement would otherwise interpret.
            tag.appendReplacement(out, Matcher.quoteReplacement("<" + tag.group(1) + attrs + ">"));
        }
        return tag.appendTail(out).toString();
    }
}
