package accessibility;

/** Cleans Excel HTML as Office HTML, also dropping column elements and Excel (x:) attributes. */
public final class ExcelCleaner extends WordCleaner {
    public ExcelCleaner(final String data, final boolean mergeStyles, final boolean preserveEmptyNodes) {
        super(data, mergeStyles, preserveEmptyNodes);
    }

    @Override
    String cleanBody(final String body) {
        // Drops col and colgroup tags, opening or closing, and x: attributes with or without a
        // value.
        return body.replaceAll("(?i)</?col(group)?\\b[^>]*>", "").replaceAll("(?i)\\sx:\\w+(" + HtmlFilter.ATTR_VALUE + ")?", "");
    }
}
