package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Menu sections from looked-up items. */
public final class MenuSections {
    private MenuSections() {
    }

    /** Keeps the found items of each section and drops sections left empty. */
    public static List<List<ActionHolder>> flatten(final List<List<Optional<ActionHolder>>> sections) {
        final List<List<ActionHolder>> result = new ArrayList<List<ActionHolder>>();
        for (final List<Optional<ActionHolder>> section : sections) {
            final List<ActionHolder> found = Optionals.presentValues(section);
            // Sections whose items were all absent are left out, unlike MenuGroups.filter, which
            // keeps empty groups.
            if (!found.isEmpty()) {
                result.add(found);
            }
        }
        return result;
    }
}
