package accessibility;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A value that may be absent. Option and Maybe are this type under other names.
 */
@SuppressWarnings("unchecked")
public final class Optional<A> implements Iterable<A> {
	/**
	 * One shared empty instance. NONE is the same object, raw for untyped callers.
	 */
	private static final Optional<?> EMPTY = new Optional<>(null, false);
	@SuppressWarnings("rawtypes")
	public static final Optional NONE = EMPTY;

	private final A value;
	private final boolean present;

	private Optional(final A value, final boolean present) {
		this.value = value;
		this.present = present;
	}

	public static <A> Optional<A> of(final A value) {
		// Null is rejected here, so a present optional never holds null. ofNullable takes values
		// that may be null.
		if (value == null) {
			throw new NullPointerException("Optional.of(null)");
		}
		return new Optional<>(value, true);
	}

	public static <A> Optional<A> some(final A value) {
		return of(value);
	}

	public static <A> Optional<A> empty() {
		return (Optional<A>) EMPTY;
	}

	public static <A> Optional<A> none() {
		return empty();
	}

	public static <A> Optional<A> ofNullable(final A value) {
		return value == null ? Optional.<A>empty() : of(value);
	}

	public static <A> Optional<A> fromNullable(final A value) {
		return ofNullable(value);
	}

	/** The value when the condition holds, else empty. */
	public static <A> Optional<A> ofIf(final boolean condition, final A value) {
		// A true condition with a null value still gives empty.
		return condition ? ofNullable(value) : Optional.<A>empty();
	}

	/** The value when the condition holds, else empty. */
	public static <A> Optional<A> ofIf(final A value, final boolean condition) {
		return ofIf(condition, value);
	}

	public static <A> FieldMapper<A, Optional<A>> someFunction() {
		return new FieldMapper<A, Optional<A>>() {
			@Override
			public Optional<A> apply(final A value) {
				return ofNullable(value);
			}
		};
	}

	/** Two optionals are equal when both are empty, or both hold values equal by the given equality. */
	public static <A> Equality<Optional<A>> equality(final Equality<A> equality) {
		return new Equality<Optional<A>>() {
			@Override
			public boolean areEqual(final Optional<A> x, final Optional<A> y) {
				// Present values compare by the given equality. Otherwise two optionals are equal
				// only when both are empty.
				if (x.present && y.present) {
					return equality.areEqual(x.value, y.value);
				}
				return x.present == y.present;
			}
		};
	}

	public boolean isPresent() {
		return present;
	}

	public boolean isSome() {
		return present;
	}

	public boolean isEmpty() {
		return !present;
	}

	public boolean isNone() {
		return !present;
	}

	/** The value; throws when there is none. */
	public A get() {
		if (!present) {
			throw new IllegalStateException("No value present");
		}
		return value;
	}

	public A orNull() {
		return present ? value : null;
	}

	public A orElse(final A other) {
		return present ? value : other;
	}

	public A getOrElse(final A other) {
		return orElse(other);
	}

	public A orElse(final LazyValue<? extends A> other) {
		return present ? value : other.get();
	}

	public A orElseGet(final LazyValue<? extends A> other) {
		return orElse(other);
	}

	/** This optional when it holds a value, else the one the other computes. */
	public Optional<A> orLazy(final LazyValue<Optional<A>> other) {
		return present ? this : other.get();
	}

	/** The value, else what the supplier gives, passing on its exception. */
	public <E extends Exception> A orElseTry(final ThrowingSupplier<? extends A, E> other) throws E {
		return present ? value : other.get();
	}

	/** This optional when it holds a value, else the other. */
	public Optional<A> orElse(final Optional<A> other) {
		return present ? this : other;
	}

	/** This when present, else the other optional, computed only then. */
	public Optional<A> or(final LazyValue<Optional<A>> other) {
		// Behaves exactly as orLazy.
		return isPresent() ? this : other.get();
	}

	public A orElseThrow(final String message) {
		if (!present) {
			throw new IllegalStateException(message);
		}
		return value;
	}

	/**
	 * The caller builds the exception even when a value is present.
	 */
	public <E extends Throwable> A orElseThrow(final E exception) throws E {
		if (!present) {
			throw exception;
		}
		return value;
	}

	public <B> Optional<B> map(final FieldMapper<? super A, ? extends B> f) {
		// A null result from f becomes empty, unlike mapOrDefault and fold, which return it as it
		// is.
		return present ? Optional.<B>ofNullable(f.apply(value)) : Optional.<B>empty();
	}

	public <B> Optional<B> flatMap(final FieldMapper<? super A, Optional<B>> f) {
		return present ? f.apply(value) : Optional.<B>empty();
	}

	public <B> B mapOrDefault(final FieldMapper<? super A, ? extends B> f, final B fallback) {
		return present ? f.apply(value) : fallback;
	}

	public Optional<A> filter(final FieldMapper<? super A, Boolean> predicate) {
		// A null Boolean from the predicate throws on unboxing.
		return present && predicate.apply(value) ? this : Optional.<A>empty();
	}

	/** f of the value when present, else the fallback's value. */
	public <B> B fold(final FieldMapper<? super A, ? extends B> f, final LazyValue<? extends B> fallback) {
		// The fallback is computed only when the optional is empty.
		return present ? f.apply(value) : fallback.get();
	}

	public <B> B fold(final FieldMapper<? super A, ? extends B> f, final B fallback) {
		return present ? f.apply(value) : fallback;
	}

	/** The first choice when a value is present, else the second. */
	public <B> B choose(final B whenPresent, final B whenEmpty) {
		return present ? whenPresent : whenEmpty;
	}

	/** Both values as a pair, when both are present. */
	public <B> Optional<Pair<A, B>> zip(final Optional<B> other) {
		return present && other.present ? Optional.of(Pair.of(value, other.value)) : Optional.<Pair<A, B>>empty();
	}

	public void ifPresent(final Binding<? super A> binding) {
		if (present) {
			binding.accept(value);
		}
	}

	public void forEach(final Binding<? super A> binding) {
		ifPresent(binding);
	}

	public void ifPresentOrElse(final Binding<? super A> binding, final Task otherwise) {
		if (present) {
			binding.accept(value);
		} else {
			otherwise.run();
		}
	}

	/** This optional as a Logged value, with the given entries before and after its own. */
	public Logged<Optional<A>> withLogs(final List<String> before, final List<String> after) {
		return Logged.pureWithLogs(this, Lists.concat(before, after));
	}

	@Override
	public Iterator<A> iterator() {
		// Lets for-each run zero or one times, as MediaNode.TO_TEXT does with title and width.
		return present ? Collections.singletonList(value).iterator() : Collections.<A>emptyIterator();
	}

	@Override
	public boolean equals(final Object o) {
		// Values compare by natural equality, so Some(1) equals Some(1), and None equals only
		// None.
		return o instanceof Optional && Optional.<Object>equality(Equalities.natural()).areEqual((Optional<Object>) this, (Optional<Object>) o);
	}

	@Override
	public int hashCode() {
		// Empty hashes to 0, which fits equals, since all empty optionals are equal.
		return present && value != null ? value.hashCode() : 0;
	}

	@Override
	public String toString() {
		return present ? "Some(" + value + ")" : "None";
	}
}
