/*
 * Joins two lists through Lists.concat into a new list, a then b.
 */
package accessibility;

import java.util.List;

/** List joining. */
public final class ListUtil {
    private ListUtil() {
    }

    public static <T> List<T> concat(final List<? extends T> a, final List<? extends T> b) {
        return Lists.concat(a, b);
    }
}
