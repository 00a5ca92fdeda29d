package accessibility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtil {
	private MapUtil() {
	}

	/** A map of the pairs' firsts to their seconds, in list order; a later key replaces an earlier one. */
	public static <K, V> Map<K, V> toMap(final List<Pair<K, V>> pairs) {
		// A repeated key keeps the position it was first inserted at but takes the later value.
		final Map<K, V> map = new LinkedHashMap<>();
		for (final Pair<K, V> pair : pairs) {
			map.put(pair.first, pair.second);
		}
		return map;
	}
}
