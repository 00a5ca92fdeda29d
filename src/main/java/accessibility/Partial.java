package accessibility;

/**
 * Partial application.
 */
public final class Partial {
	private Partial() {
	}

	/** f with its first argument fixed. */
	public static <A, B, C> FieldMapper<B, C> bindFirst(final Function2<A, B, C> f, final A a) {
		return new FieldMapper<B, C>() {
			@Override
			public C apply(final B b) {
				// a is fixed once; each call passes it with the new b.
				return f.apply(a, b);
			}
		};
	}

	/** A task that gives the binding the value. */
	public static <A> Task bind(final Binding<A> binding, final A value) {
		return new Task() {
			@Override
			public void run() {
				// The same value is given on every run.
				binding.accept(value);
			}
		};
	}

	/** f applied to a, computed when the value is asked for. */
	public static <A, B> LazyValue<B> lazyApply(final FieldMapper<A, B> f, final A a) {
		return new LazyValue<B>() {
			@Override
			public B get() {
				// f runs again on every get; nothing is cached.
				return f.apply(a);
			}
		};
	}

	/** f with its first argument fixed; an exception f throws is passed on unchecked. */
	public static <A, B, C> FieldMapper<B, C> bindFirst(final ThrowingBiFunction<A, B, C, ?> f, final A a) {
		return new FieldMapper<B, C>() {
			@Override
			public C apply(final B b) {
				try {
					return f.apply(a, b);
				} catch (final RuntimeException e) {
					// Runtime exceptions pass through as they are; only checked ones are wrapped
					// in IllegalStateException.
					throw e;
				} catch (final Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}
}
