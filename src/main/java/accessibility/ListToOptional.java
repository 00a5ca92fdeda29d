/*
 * Turns a log list into an empty LoggedOptional that carries exactly that log.
 */
package accessibility;

import java.util.List;

@SuppressWarnings("rawtypes")
final class ListToOptional<B> implements FieldMapper {
	@Override
	public Object apply(final Object b) {
		return LoggedOptional.emptyWithLog((List<String>) b);
	}
}
