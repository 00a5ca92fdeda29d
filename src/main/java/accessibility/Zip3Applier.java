package accessibility;

/**
 * Runs only when the first two optionals have values; optional3 is mapped, so its log is added
 * after the logs of the first two.
 */
final class Zip3Applier<A, B, C, D> implements FieldMapper<B, LoggedOptional<D>> {
	final A a1;
	final Zip3Mapper<A, B, C, D> parent;

	Zip3Applier(final Zip3Mapper<A, B, C, D> parent, final A a1) {
		this.parent = parent;
		this.a1 = a1;
	}

	@Override
	public LoggedOptional<D> apply(final B a2) {
		//noinspection CodeBlock2Expr
		return parent.optional3.map(
				new FieldMapper<C, D>() {
					private B second = a2;

					@Override
					public D apply(final C a3) {
						return parent.f.apply(a1, second, a3);
					}
				});
	}
}
