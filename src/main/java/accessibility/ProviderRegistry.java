/*
 * Remembers credential providers by realm key for the session, in one shared instance that
 * CachedValue builds on first use. Both methods are synchronized, so lookups and registrations on
 * different threads see one consistent map.
 */
package accessibility;

import java.util.HashMap;
import java.util.Map;

/** Credentials remembered for the session, by realm key. */
public final class ProviderRegistry {
	public static final LazyValue<ProviderRegistry> INSTANCE = CachedValue.of(new LazyValue<ProviderRegistry>() {
		@Override
		public ProviderRegistry get() {
			return new ProviderRegistry();
		}
	});
	private final Map<String, Provider> providers = new HashMap<String, Provider>();

	public synchronized Provider getProvider(final String key, final Provider fallback) {
		final Provider p = providers.get(key);
		// A key never registered, or registered with null, yields the fallback.
		return p == null ? fallback : p;
	}

	public synchronized void register(final String key, final Provider provider) {
		// A second registration under the same key replaces the first.
		providers.put(key, provider);
	}
}
