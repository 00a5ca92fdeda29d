package accessibility;

/** A session cookie of the HttpClient layer, with no expiry and not secure-only. */
public class Cookie extends org.apache.commons.httpclient.Cookie {
	public Cookie(final String domain, final String name, final String value, final String path) {
		// A null expiry makes a session cookie; false lets it go over plain HTTP too.
		super(domain, name, value, path, null, false);
	}
}
