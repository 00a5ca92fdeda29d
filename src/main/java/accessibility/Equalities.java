package accessibility;

/**
 * Common equalities.
 */
public final class Equalities {
	private Equalities() {
	}

	/** Equality by equals, with null equal only to null. */
	public static <T> Equality<T> natural() {
		return new Equality<T>() {
			@Override
			public boolean areEqual(final T x, final T y) {
				// x is never dereferenced when null, and only x's equals is consulted.
				return x == null ? y == null : x.equals(y);
			}
		};
	}
}
