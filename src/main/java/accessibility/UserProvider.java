package accessibility;

/** Credentials that also carry the id of the user entry they belong to. */
public class UserProvider extends ProviderFactory {
	public String userId;

	public UserProvider(final String userId, final String username, final String password) {
		super(username, password);
		this.userId = userId;
	}
}
