/*
 * Wraps an input stream so that every byte successfully read is reported to ReadTracker. wrap
 * applies this to each stream an opener function returns.
 */
package accessibility;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public final class TrackingInputStream extends FilterInputStream {

    private final InputStream stream;

    public TrackingInputStream(InputStream stream) {
        super(stream);
        this.stream = stream;
    }

    public static ThrowingFunction<URLConnection, InputStream, IOException> wrap(final ThrowingFunction<URLConnection, InputStream, IOException> opener) {
        return new ThrowingFunction<URLConnection, InputStream, IOException>() {
            @Override
            public InputStream apply(URLConnection connection) throws IOException {
                return new TrackingInputStream(opener.apply(connection));
            }
        };
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = stream.read(b, off, len);
        // End of stream (-1) and zero-byte reads record nothing; only the bytes actually filled,
        // from off onward, are recorded.
        if (read > 0) {
            ReadTracker.record(b, off, read);
        }
        return read;
    }

    @Override
    public int read() throws IOException {
        // The single-byte read records the value, 0 to 255, and -1 at end of stream is not
        // recorded.
        int read = stream.read();
        if (read >= 0) {
            ReadTracker.record(read);
        }
        return read;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int read = stream.read(b);
        if (read > 0) {
            ReadTracker.record(b, 0, read);
        }
        return read;
    }
}
