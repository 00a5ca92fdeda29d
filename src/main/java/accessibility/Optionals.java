package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Operations on lists of Optionals. */
public final class Optionals {
    private Optionals() {
    }

    /** The present values, in order. */
    public static <T> List<T> presentValues(final List<Optional<T>> options) {
        final List<T> values = new ArrayList<T>();
        // Absent entries are skipped, so the result can be shorter than the input; an empty input
        // gives an empty list.
        for (final Optional<T> o : options) {
            if (o.isPresent()) {
                values.add(o.get());
            }
        }
        return values;
    }
}
