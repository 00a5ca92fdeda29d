package accessibility;

import java.util.List;

/** Mappers with side effects on shared lists. */
public final class MappingFactory {
    private MappingFactory() {
    }

    /** A mapper that adds each URL to the list (once) and gives its text. */
    public static <U extends java.net.URL, S extends String> FieldMapper<java.net.URL, String> createUrlMapper(final List<java.net.URL> target) {
        return new FieldMapper<java.net.URL, String>() {
            public String apply(final java.net.URL url) {
                // Locking the list makes the check and the add one step for concurrent calls.
                // Other writers must lock the same list for this to hold.
                synchronized (target) {
                    if (!target.contains(url)) {
                        target.add(url);
                    }
                }
                // The text is returned whether or not the URL was already in the list.
                return url.toExternalForm();
            }
        };
    }
}
