/*
 * Immutable holder of two values with value equality: equals and hashCode compare both halves
 * through Objects, so null halves are allowed. The halves are public fields and are also returned
 * by two accessor styles; PairFunction adapts Pair.of to Function2.
 */
package accessibility;

/**
 * Two values.
 */
public final class Pair<A, B> {
	public final A first;
	public final B second;

	public Pair(final A first, final B second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> Pair<A, B> of(final A first, final B second) {
		return new Pair<>(first, second);
	}

	public A first() {
		return first;
	}

	public B second() {
		return second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		final Pair<?, ?> other = (Pair<?, ?>) o;
		// Type arguments are not checked, so pairs with different declared types but equal halves
		// are equal.
		return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}

	/** Pairs its two arguments. */
	public static final class PairFunction<A, B> implements Function2<A, B, Pair<A, B>> {
		@Override
		public Pair<A, B> apply(final A a, final B b) {
			return Pair.of(a, b);
		}
	}
}
