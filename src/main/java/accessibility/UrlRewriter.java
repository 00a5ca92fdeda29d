package accessibility;

import java.net.URL;

/** Applies a UrlHandler, keeping the URL unchanged when there is no handler or the handler fails. */
public final class UrlRewriter {
	private UrlRewriter() {
	}

	public static URL rewrite(final URL url, final UrlHandler handler) {
		try {
			final URL rewritten = handler == null ? null : handler.rewrite(url);
			return rewritten == null ? url : rewritten;
		} catch (final Exception e) {
			return url;
		}
	}
}
