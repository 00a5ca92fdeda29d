package accessibility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/** Reads a response's body as text in the response's charset. */
public final class ResponseBodyReader {
	private final BufferedHttpResponse response;

	public ResponseBodyReader(final BufferedHttpResponse response) {
		this.response = response;
	}

	/** The body, or null when there is none or it cannot be read. */
	public String read() {
		// No body, an unknown charset and a read failure all give null, so callers cannot tell
		// them apart.
		try {
			final byte[] body = response.getBody();
			return body == null ? null : new String(body, response.getCharset());
		} catch (final UnsupportedEncodingException e) {
			return null;
		} catch (final IOException e) {
			return null;
		}
	}
}
