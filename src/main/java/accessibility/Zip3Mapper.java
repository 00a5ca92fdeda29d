/*
 * First stage of zip3. Given the first value, it flatMaps the second LoggedOptional through a
 * Zip3Applier. That applier reads optional3 and combiner from this instance, which is why those
 * two fields are package-visible. The second input's log is placed before the third's.
 */
package accessibility;

final class Zip3Mapper<A, B, C, D> implements FieldMapper<A, LoggedOptional<D>> {
	private LoggedOptional<B> optional2;
	final LoggedOptional<C> optional3;
	final Function3<A, B, C, D> combiner;

	Zip3Mapper(
			final LoggedOptional<B> optional2,
			final LoggedOptional<C> optional3,
			final Function3<A, B, C, D> combiner) {
		this.optional2 = optional2;
		this.optional3 = optional3;
		this.combiner = combiner;
	}

	@Override
	public LoggedOptional<D> apply(final A first) {
		return optional2.flatMap(new Zip3Applier<>(this, first));
	}
}
