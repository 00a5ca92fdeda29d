/*
 * Compares two LoggedOptional instances through their wrapped Logged values. The Optional values
 * are compared with Optional.equality built from the given element equality, and the logs with
 * natural equality.
 */
package accessibility;

final class LoggedOptionalEquality<A> extends Equality<LoggedOptional<A>> {
	private Equality<A> equality;

	LoggedOptionalEquality(final Equality<A> equality) {
		this.equality = equality;
	}

	@Override
	public boolean areEqual(final LoggedOptional<A> x, final LoggedOptional<A> y) {
		final Equality<Optional<A>> optionalEquality = Optional.equality(equality);
		return Logged.equalityOf(optionalEquality).areEqual(x.logged, y.logged);
	}
}
