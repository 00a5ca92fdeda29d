/*
 * Second stage of zip3. It holds the first value and its Zip3Mapper, and receives the second
 * value. It then maps the parent's third LoggedOptional with the combiner, so an empty third input
 * gives an empty result that still carries the third log.
 */
package accessibility;

final class Zip3Applier<A, B, C, D> implements FieldMapper<B, LoggedOptional<D>> {
	final A first;
	final Zip3Mapper<A, B, C, D> parent;

	Zip3Applier(final Zip3Mapper<A, B, C, D> parent, final A first) {
		this.parent = parent;
		this.first = first;
	}

	@Override
	public LoggedOptional<D> apply(final B second) {
		return parent.optional3.map(
				new FieldMapper<C, D>() {
					@Override
					public D apply(final C third) {
						return parent.combiner.apply(first, second, third);
					}
				});
	}
}
