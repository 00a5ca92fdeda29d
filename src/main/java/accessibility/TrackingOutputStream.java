/*
 * Wraps a connection's output-stream opener so that each stream it opens passes bytes to the
 * underlying stream and then hands the same bytes to ReadTracker.record. Instances come only from
 * wrap.
 */
package accessibility;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

/** Reports every chunk written through it to the ReadTracker. */
public final class TrackingOutputStream extends FilterOutputStream {
	private TrackingOutputStream(final OutputStream out) {
		super(out);
	}

	public static ThrowingFunction<URLConnection, OutputStream, IOException> wrap(final ThrowingFunction<URLConnection, OutputStream, IOException> opener) {
		return new ThrowingFunction<URLConnection, OutputStream, IOException>() {
			@Override
			public OutputStream apply(final URLConnection connection) throws IOException {
				return new TrackingOutputStream(opener.apply(connection));
			}
		};
	}

	@Override
	public void write(final int b) throws IOException {
		out.write(b);
		ReadTracker.record(b);
	}

	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		// Overriding this keeps one bulk write and one record call per chunk; FilterOutputStream's
		// default would go byte by byte.
		out.write(b, off, len);
		ReadTracker.record(b, off, len);
	}
}
