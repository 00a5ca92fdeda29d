package accessibility;

import java.net.URL;
import java.nio.charset.Charset;

/** Repairs URL text holding characters a URI may not contain. */
public final class UrlUtils {
	private static final String ILLEGAL = "\"<>\\^`{|} ";

	private UrlUtils() {
	}

	/** Percent-encodes, in the charset, each character illegal in a URI; the URL is built when the result is asked for. */
	public static ThrowingSupplier<URL, Exception> encode(final String url, final Charset charset) {
		return new ThrowingSupplier<URL, Exception>() {
			@Override
			public URL get() throws Exception {
				final StringBuilder sb = new StringBuilder();
				for (final char c : url.toCharArray()) {
					if (c > 32 && c < 127 && ILLEGAL.indexOf(c) < 0) {
						sb.append(c);
					} else {
						for (final byte b : String.valueOf(c).getBytes(charset)) {
							sb.append('%').append(String.format("%02X", b & 0xff));
						}
					}
				}
				return new URL(sb.toString());
			}
		};
	}
}
