package accessibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.commons.httpclient.HttpState;

/** Collects cookies and, on save, puts them in the HttpClient state they are sent from. */
public final class CookieManager {
	private final HttpState state;
	private final List<Cookie> pending = new ArrayList<Cookie>();

	CookieManager(final HttpState state) {
		this.state = state;
	}

	public synchronized void addCookies(final Cookie[] cookies) {
		// Cookies wait here unsent until save; a null array throws.
		pending.addAll(Arrays.asList(cookies));
	}

	public synchronized void save() {
		// Moves all pending cookies into the state, then empties the list, so a second save adds
		// nothing.
		state.addCookies(pending.toArray(new Cookie[pending.size()]));
		pending.clear();
	}
}
