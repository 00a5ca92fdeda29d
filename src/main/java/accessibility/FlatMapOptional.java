/*
 * Turns a mapper that returns a LoggedOptional into a two-argument step. The log received as the
 * first argument is placed before the mapper's own log, and the mapper's Optional value is kept as
 * it is.
 */
package accessibility;

import java.util.List;

@SuppressWarnings("rawtypes")
final class FlatMapOptional implements Function2 {
	private FieldMapper mapper;

	FlatMapOptional(final FieldMapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public Object apply(Object context, Object v) {
		final List<String> existing = (List<String>) context;
		final LoggedOptional loggedOptional = ((LoggedOptional) mapper.apply(v));
		return loggedOptional.prependLog(existing);
	}
}
