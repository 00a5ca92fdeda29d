package accessibility;

/** A request header, with the credentials it is sent for when known. */
public final class RequestEntry {
	public final String name;
	public final String value;
	public String host;
	public String realm;
	public String userId;

	/**
	 * The name and value are fixed. The credential fields stay null until setCredentials sets all
	 * three together.
	 */
	public RequestEntry(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public void setCredentials(final String host, final String realm, final String userId) {
		this.host = host;
		this.realm = realm;
		this.userId = userId;
	}
}
