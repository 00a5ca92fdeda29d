package accessibility;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The editor's character sets. */
public final class Charsets {
    /**
     * Only constants; no instances are made.
     */
    private Charsets() {
    }

    /** Used where no encoding is set: UTF-8. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
}
