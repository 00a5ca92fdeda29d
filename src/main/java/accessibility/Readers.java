package accessibility;

import java.io.IOException;
import java.io.Reader;

/** Reader helpers. */
public final class Readers {
    private Readers() {}

    /** Reads the reader to its end and closes it. */
    public static String readFully(final Reader reader) throws IOException {
        // The reader is closed even when a read throws. The call blocks until the end is reached.
        try (Reader r = reader) {
            final StringBuilder sb = new StringBuilder();
            final char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        }
    }
}
