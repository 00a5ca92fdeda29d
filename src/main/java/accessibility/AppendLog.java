/*
 * Builds a new log list with the entries of the held lazy source added after the existing entries.
 */
package accessibility;

import java.util.List;

final class AppendLog implements FieldMapper<List<String>, List<String>> {
	private LazyValue<List<String>> source;

	AppendLog(final LazyValue<List<String>> source) {
		this.source = source;
	}

	@Override
	public List<String> apply(final List<String> existing) {
		return Lists.concat(existing, source.get());
	}
}
