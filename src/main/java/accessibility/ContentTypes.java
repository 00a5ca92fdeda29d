package accessibility;

import java.nio.charset.Charset;

/** Parses a Content-Type header value. */
public final class ContentTypes {
	private ContentTypes() {
	}

	/** The media type and, when named and known, the charset; empty for a blank value. */
	public static Optional<Pair<String, Optional<Charset>>> parse(final String contentType) {
		// A null value throws NullPointerException here.
		final String[] parts = contentType.split(";");
		Optional<Charset> charset = Optional.none();
		for (int k = 1; k < parts.length; k++) {
			final String[] param = parts[k].split("=", 2);
			// Quotes are stripped anywhere in the value: charset="utf-8" gives utf-8.
			final String value = param.length == 2 ? param[1].trim().replace("\"", "") : "";
			// Unknown charset names are ignored; when several are valid, the last one wins.
			if (param[0].trim().equalsIgnoreCase("charset") && Charset.isSupported(value)) {
				charset = Optional.some(Charset.forName(value));
			}
		}
		// "text/html; charset=UTF-8" gives ("text/html", UTF-8); the media type keeps its case.
		return parts[0].trim().isEmpty() ? Optional.<Pair<String, Optional<Charset>>>none() : Optional.some(Pair.of(parts[0].trim(), charset));
	}
}
