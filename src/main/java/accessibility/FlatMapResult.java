/*
 * Turns a mapper that returns a plain Optional into a two-argument step. Its result is paired with
 * the log passed as the first argument, and no entries are added.
 */
package accessibility;

import java.util.List;

@SuppressWarnings("rawtypes")
final class FlatMapResult implements Function2 {
	private FieldMapper mapper;

	FlatMapResult(final FieldMapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public Object apply(Object context, Object v) {
		final List<String> existing = (List<String>) context;
		return LoggedOptional.ofWithLog((Optional) mapper.apply(v), existing);
	}
}
