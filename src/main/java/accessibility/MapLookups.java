package accessibility;

import java.util.Map;

/** Map lookups that answer with an Optional. */
public final class MapLookups {
    private MapLookups() {
    }

    public static <T> Optional<T> find(final Map<String, T> map, final String key) {
        // A missing key and a key mapped to null both give an absent Optional.
        return Optional.fromNullable(map.get(key));
    }
}
