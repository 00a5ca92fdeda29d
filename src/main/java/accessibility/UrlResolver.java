package accessibility;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/** URL helpers: local protocols, form encoding, and resolving relative references. */
public final class UrlResolver {
	/** Where plugin jars are looked for when no base URL is known: the location of the editor's own code. */
	public static final URL fallback = UrlResolver.class.getProtectionDomain().getCodeSource() == null ? null
			: UrlResolver.class.getProtectionDomain().getCodeSource().getLocation();

	/** A URL's text. */
	public static final FieldMapper<URL, String> KEY = new FieldMapper<URL, String>() {
		@Override
		public String apply(final URL url) {
			return url.toExternalForm();
		}
	};

	private UrlResolver() {
	}

	/** True for protocols read straight from this machine (file). */
	public static boolean isLocalProtocol(final String protocol) {
		return "file".equalsIgnoreCase(protocol);
	}

	/** The value encoded for an application/x-www-form-urlencoded body. */
	public static String encode(final String value, final Charset charset) {
		try {
			return URLEncoder.encode(value, charset.name());
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decode(final String value, final Charset charset) {
		try {
			return value == null ? null : URLDecoder.decode(value, charset.name());
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The reference resolved against the base; null when it cannot be. */
	public static URL resolve(final URL base, final String reference) {
		try {
			return new URL(base, reference);
		} catch (final MalformedURLException e) {
			return null;
		}
	}

	/** The reference resolved against the base text; the reference itself when the base is not a URL. */
	public static String resolve(final String base, final String reference) {
		try {
			return new URL(new URL(base), reference).toExternalForm();
		} catch (final MalformedURLException e) {
			return reference;
		}
	}

	/** Resolves the given reference against each base URL it is applied to. */
	public static FieldMapper<URL, Optional<URL>> resolve(final String reference) {
		return new FieldMapper<URL, Optional<URL>>() {
			@Override
			public Optional<URL> apply(final URL base) {
				return Optional.ofNullable(resolve(base, reference));
			}
		};
	}

	/** HTML text made safe for the charset: characters it cannot encode become numeric references. */
	public static String escapeForCharset(final String html, final Charset charset) {
		final CharsetEncoder encoder = charset.newEncoder();
		final StringBuilder b = new StringBuilder(html.length());
		for (int i = 0; i < html.length(); i += Character.charCount(html.codePointAt(i))) {
			final String c = new String(Character.toChars(html.codePointAt(i)));
			b.append(encoder.canEncode(c) ? c : "&#" + html.codePointAt(i) + ';');
		}
		return b.toString();
	}
}
