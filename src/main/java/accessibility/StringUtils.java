package accessibility;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** At most max characters; null stays null. */
    public static String truncate(final String text, final int max) {
        // For example, ("hello", 3) gives "hel". A negative max throws.
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    public static boolean isEmpty(final String text) {
        return text == null || text.isEmpty();
    }

    /** The first index where a and b differ; -1 when equal. */
    public static int indexOfDifference(final String a, final String b) {
        int i = 0;
        while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        // When one string is a prefix of the other, the result is the shorter length, so ("ab",
        // "abc") gives 2.
        return i == a.length() && i == b.length() ? -1 : i;
    }

    /** How many times part occurs in text, not overlapping. */
    public static int countOccurrences(final String text, final String part) {
        int count = 0;
        // The search resumes after each match, so "aaaa" with "aa" counts 2, not 3.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }
}
