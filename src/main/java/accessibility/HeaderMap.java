package accessibility;

import java.util.Comparator;
import java.util.TreeMap;

/** A map of HTTP headers whose names match whatever their case. */
@SuppressWarnings("unchecked")
public class HeaderMap<K, V> extends TreeMap<K, V> {
	public HeaderMap() {
		// Keys must be Strings for this comparator.
		super((Comparator<K>) String.CASE_INSENSITIVE_ORDER);
	}

	public void add(final K name, final V value) {
		// Replaces a header whose name differs only in case.
		put(name, value);
	}
}
