/*
 * Applies a MenuVisibility to menu groups, building new lists and leaving the input lists
 * untouched.
 */
package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Filtering grouped menu items. */
public final class MenuGroups {
    private MenuGroups() {
    }

    /** The visible items of each group, keeping the groups. */
    public static List<List<ActionHolder>> filter(final MenuVisibility visibility, final List<List<ActionHolder>> groups) {
        final List<List<ActionHolder>> result = new ArrayList<List<ActionHolder>>();
        for (final List<ActionHolder> group : groups) {
            final List<ActionHolder> kept = new ArrayList<ActionHolder>();
            for (final ActionHolder holder : group) {
                if (visibility.isVisible(holder)) {
                    kept.add(holder);
                }
            }
            // A group whose items are all hidden is still added as an empty list, so the result
            // has one entry per input group, unlike MenuSections.flatten.
            result.add(kept);
        }
        return result;
    }
}
