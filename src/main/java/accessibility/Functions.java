/*
 * Factories for small FieldMappers: composition, a constant, conversion to string and identity,
 * each call returning a new mapper.
 */
package accessibility;

/**
 * FieldMapper constructors.
 */
public final class Functions {
	private Functions() {
	}

	/** g after f. */
	public static <A, B, C> FieldMapper<A, C> compose(final FieldMapper<B, C> g, final FieldMapper<A, B> f) {
		return Mappers.compose(g, f);
	}

	public static <A, B> FieldMapper<A, B> constant(final B value) {
		return new FieldMapper<A, B>() {
			@Override
			public B apply(final A ignored) {
				// The argument is never read, so every input, null included, maps to the same
				// value.
				return value;
			}
		};
	}

	/** A value's toString. */
	public static <A> FieldMapper<A, String> asString() {
		return new FieldMapper<A, String>() {
			@Override
			public String apply(final A a) {
				// String.valueOf, so null gives "null" instead of throwing.
				return String.valueOf(a);
			}
		};
	}

	public static <A> FieldMapper<A, A> identity() {
		return new FieldMapper<A, A>() {
			@Override
			public A apply(final A a) {
				return a;
			}
		};
	}
}
