/*
 * Turns a mapper that returns a Logged value into a two-argument step for LoggedOptional. The log
 * received as the first argument is placed before the mapper's own log, and the result is wrapped
 * with LoggedOptional.fromLogged.
 */
package accessibility;

import java.util.List;

@SuppressWarnings("rawtypes")
final class FlatMapLogger implements Function2 {
	private FieldMapper mapper;

	FlatMapLogger(final FieldMapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public Object apply(Object context, Object v) {
		final List<String> existing = (List<String>) context;
		final Logged<Object> logged = (Logged<Object>) mapper.apply(v);
		final Logged<Object> prependedLogs = logged.prependLog(existing);
		return LoggedOptional.fromLogged(prependedLogs);
	}
}
