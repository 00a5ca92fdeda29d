package accessibility;

import java.net.URL;

/** What a server asked for in a 401 or 407 reply: the realm, whether a proxy asked, and the host. */
public final class AuthChallenge {
	public final HttpClientConfig config;
	public final URL url;
	public final String realm;
	public final boolean proxy;
	public final String host;

	/**
	 * A plain value holder: nothing is checked or copied, and proxy marks a proxy's request.
	 */
	public AuthChallenge(final HttpClientConfig config, final URL url, final String realm, final boolean proxy, final String host) {
		this.config = config;
		this.url = url;
		this.realm = realm;
		this.proxy = proxy;
		this.host = host;
	}
}
