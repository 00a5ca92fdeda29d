/*
 * Builds the one shared Commons HttpClient, reached through DEFAULT, that the HttpClient request
 * classes execute their methods on. Construction sets browser-compatible cookie handling, a
 * five-second connection timeout, and a credentials provider that asks the user through the
 * credential manager whenever a server or proxy demands authentication. The cookie manager works
 * on the same client state, so the cookies it handles are the ones this client sends.
 */
package accessibility;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.cookie.CookiePolicy;

/** The HttpClient-layer client: shared connections, cookies sent as browsers send them, and credentials asked of the user. */
public final class HttpClientConfig {
	public static final HttpClientConfig DEFAULT = new HttpClientConfig();
	/**
	 * The multi-threaded connection manager lets several requests use this client at once; the
	 * field is package-visible so HttpClientRequest can execute on it.
	 */
	final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());
	private final CookieManager cookieManager = new CookieManager(client.getState());

	private HttpClientConfig() {
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
		client.getParams().setParameter(CredentialsProvider.PROVIDER, new CredentialsProvider() {
			@Override
			public Credentials getCredentials(final AuthScheme scheme, final String host, final int port, final boolean proxy) throws CredentialsNotAvailableException {
				// The realm names the prompt when the challenge gives one; otherwise the host
				// does, e.g. a challenge without a realm prompts with the host name.
				final String prompt = scheme.getRealm() == null ? host : scheme.getRealm();
				final ProviderFactory answer = (ProviderFactory) CredentialManager.getInstance().requestCredentials(prompt, MessageBundle.formatMessage(304, prompt), false);
				// With no answer from the credential manager, HttpClient is told no credentials
				// exist for this challenge.
				if (answer == null) {
					throw new CredentialsNotAvailableException(prompt);
				}
				return new UsernamePasswordCredentials(answer.username, answer.password);
			}
		});
	}

	public CookieManager getCookieManager() {
		return cookieManager;
	}
}
