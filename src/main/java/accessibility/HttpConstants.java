package accessibility;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** HTTP request methods and the charset assumed when a reply names none. */
public final class HttpConstants {
	/**
	 * ISO-8859-1, the charset HTTP/1.1 assumes for text when none is named.
	 */
	public static final Charset defaultCharset = StandardCharsets.ISO_8859_1;

	private HttpConstants() {
	}

	public enum Method {
		GET, HEAD, POST
	}
}
