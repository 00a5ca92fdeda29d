/*
 * Copies the values into an ArrayList, so unlike Arrays.asList the result can grow and shrink.
 */
package accessibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists from values. */
public final class ListFactory {
    private ListFactory() {
    }

    @SafeVarargs
    public static <T> List<T> of(final T... values) {
        return new ArrayList<T>(Arrays.asList(values));
    }
}
