/*
 * Frames each part between boundary lines: a "--" plus BOUNDARY line before it, a CRLF after it,
 * and a final line ending in "--"; an empty list writes only that final line.
 */
package accessibility;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Writes form parts as a multipart/form-data body and closes the stream. */
public final class MultipartWriter {
	private static final Log log = LogFactory.getLog(MultipartWriter.class);
	/** The boundary FormPostRequest names in its Content-Type header. */
	static final String BOUNDARY = "----------------314159265358979323846";

	private MultipartWriter() {
	}

	public static void write(final OutputStream out, final List<FormPart> parts) throws StreamException {
		try {
			// The inner finally closes the stream even when a part fails, and the outer catch
			// turns any IOException, including one from close, into a logged StreamException.
			try {
				for (final FormPart part : parts) {
					out.write(("--" + BOUNDARY + "\r\n").getBytes(StandardCharsets.US_ASCII));
					part.writeTo(out);
					out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				}
				out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.US_ASCII));
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			log.error("Could not write the multipart body.", e);
			throw new StreamException();
		}
	}
}
