package accessibility;

import java.io.File;
import java.net.URI;

/** Turns file: URLs into files. */
public final class FileUrls {
	private FileUrls() {
	}

	/** The file a file: URL names, with %-escapes decoded; a URL that is not a valid URI is read as a plain path. */
	public static File toFile(final String url) {
		try {
			return new File(new URI(url));
		} catch (final Exception e) {
			return new File(url.replaceFirst("^file:(//)?", ""));
		}
	}
}
