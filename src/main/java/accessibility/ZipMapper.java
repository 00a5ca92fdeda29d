/*
 * Second stage of zip. Given the first value, it maps the held second LoggedOptional and passes
 * both values to the combiner. An empty second input gives an empty result carrying the second
 * input's log.
 */
package accessibility;

final class ZipMapper implements FieldMapper {
	private LoggedOptional optional;
	final Function2 combiner;

	ZipMapper(final LoggedOptional optional, final Function2 combiner) {
		this.optional = optional;
		this.combiner = combiner;
	}

	@Override
	public Object apply(final Object first) {
		return optional.map(
				new FieldMapper() {
					@Override
					public Object apply(Object second) {
						return combiner.apply(first, second);
					}
				});
	}
}
