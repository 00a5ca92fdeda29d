/*
 * Decides from a system property whether temporary paragraphs are used.
 */
package accessibility;

public final class TemporaryParagraphs {
    public static boolean isTemporaryParagraphsEnabled() {
        // We want temporary paragraphs by default.
        final String result = System.getProperty("useTemporaryParagraphs");
        // Only false, in any case and without surrounding spaces, disables them; unset, blank or
        // other values enable them.
        return result == null || result.trim().isEmpty() || !"false".equalsIgnoreCase(result);
    }
}
