/*
 * Builds a new log list with the entries of the held lazy source placed before the existing
 * entries, the mirror of AppendLog.
 */
package accessibility;

import java.util.List;

final class PrependLog implements FieldMapper<List<String>, List<String>> {
	private LazyValue<List<String>> source;

	PrependLog(final LazyValue<List<String>> source) {
		this.source = source;
	}

	@Override
	public List<String> apply(final List<String> existing) {
		return Lists.concat(source.get(), existing);
	}
}
