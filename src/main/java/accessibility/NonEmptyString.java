/*
 * Wraps a string that is neither null nor the empty string. The private constructor is reached
 * only through of, which the parser mapper also calls; rejected input gives an empty Optional.
 * Equality and hash code both follow the wrapped string.
 */
package accessibility;

public final class NonEmptyString {
	private final String value;

	public static Optional<NonEmptyString> of(final String value) {
		// Only null and "" are rejected, so a string of spaces such as " " is accepted.
		if ((value == null) || value.equals("")) {
			return Optional.empty();
		}
		return Optional.of(new NonEmptyString(value));
	}

	/**
	 * Exposes of as a FieldMapper so it can be passed to mapping methods.
	 */
	public static final FieldMapper<String, Optional<NonEmptyString>> parser =
			new FieldMapper<String, Optional<NonEmptyString>>() {
				@Override
				public Optional<NonEmptyString> apply(final String value) {
					return NonEmptyString.of(value);
				}
			};

	@Override
	public String toString() {
		return value;
	}

	private NonEmptyString(final String value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof NonEmptyString) {
			final NonEmptyString other = (NonEmptyString) o;
			return NonEmptyString.equality.areEqual(this, other);
		} else {
			return false;
		}
	}

	/**
	 * Declared after parser but read only when equals runs, by which time the static initialisers
	 * have already set it.
	 */
	private static Equality<NonEmptyString> equality =
			new Equality<NonEmptyString>() {
				@Override
				public boolean areEqual(final NonEmptyString x, final NonEmptyString y) {
					return x.value.equals(y.value);
				}
			};
}
