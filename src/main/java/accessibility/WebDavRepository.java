/*
 * Holds one repository's settings as given to its constructor; none of them change afterwards. Any
 * field may be null, as DEFAULT shows with all nulls and false. Only the URL, id, user name and
 * password are exposed through getters.
 */
package accessibility;

import java.net.URL;

/** An upload (HTTP or WebDAV) repository from the configuration. */
public final class WebDavRepository {
	/** The repository used when the configuration names none: no location and no settings. */
	public static final WebDavRepository DEFAULT = new WebDavRepository(null, null, null, null, null, false, null, null);
	/**
	 * Null in DEFAULT, so getUrl callers must allow for null.
	 */
	private final URL url;
	private final String defaultDir;
	private final String id;
	private final String webDavBaseUrl;
	private final String description;
	private final boolean useMimeType;
	private final String userName;
	private final String password;

	public WebDavRepository(final URL url, final String defaultDir, final String id, final String webDavBaseUrl, final String description,
			final boolean useMimeType, final String userName, final String password) {
		this.url = url;
		this.defaultDir = defaultDir;
		this.id = id;
		this.webDavBaseUrl = webDavBaseUrl;
		this.description = description;
		this.useMimeType = useMimeType;
		this.userName = userName;
		this.password = password;
	}

	public URL getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
