package accessibility;

/**
 * Reached only when the first optional has a value; it then flat-maps over optional2, so the logs
 * accumulate in argument order.
 */
final class Zip3Mapper<A, B, C, D> implements FieldMapper<A, LoggedOptional<D>> {
	private LoggedOptional<B> optional2;
	final LoggedOptional<C> optional3;
	final Function3<A, B, C, D> f;

	Zip3Mapper(
			final LoggedOptional<B> optional2,
			final LoggedOptional<C> optional3,
			final Function3<A, B, C, D> f) {
		this.optional2 = optional2;
		this.optional3 = optional3;
		this.f = f;
	}

	@Override
	public LoggedOptional<D> apply(final A a1) {
		return optional2.flatMap(new Zip3Applier<>(this, a1));
	}
}
