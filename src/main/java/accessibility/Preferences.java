package accessibility;

import java.util.Collections;
import java.util.Map;

/** The user's editor preferences, by name. */
public final class Preferences {
    public final Map<String, String> values;

    /**
     * The wrapper blocks writes through values, but it still shows later changes to the map passed
     * in.
     */
    private Preferences(final Map<String, String> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** No preference set. */
    public static Preferences defaults() {
        return new Preferences(Collections.<String, String>emptyMap());
    }
}
