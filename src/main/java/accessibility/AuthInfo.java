package accessibility;

import java.net.MalformedURLException;

/** The authentication details of a reply. */
public interface AuthInfo {
	String getAuthHeader();

	/**
	 * Reading the realm can throw MalformedURLException, so callers must handle it.
	 */
	String getNtlmRealm() throws MalformedURLException;

	String getProxyHost();
}
