package accessibility;

/** Credentials: a user name and password, for a host and realm when known. */
public class ProviderFactory implements Provider {
	public String host;
	public String realm;
	public String username;
	public String password;

	/**
	 * host and realm stay null until assigned.
	 */
	public ProviderFactory(final String username, final String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * The result is returned as a Provider only.
	 */
	public static Provider create(final String username, final String password) {
		return new ProviderFactory(username, password);
	}
}
