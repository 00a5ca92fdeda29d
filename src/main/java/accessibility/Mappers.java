package accessibility;

import java.util.List;

/**
 * FieldMapper helpers.
 */
public final class Mappers {
	private Mappers() {
	}

	/** A lazy value that applies f to the source's value when it is asked for. */
	public static <A, B> LazyValue<B> mapLazy(final FieldMapper<A, B> f, final LazyValue<A> source) {
		return new LazyValue<B>() {
			@Override
			public B get() {
				// The source is evaluated on every get; nothing is cached.
				return f.apply(source.get());
			}
		};
	}

	public static <A, B> List<B> mapList(final FieldMapper<A, B> f, final List<A> as) {
		return Lists.map(as, f);
	}

	/** f's result when it has a value, else g's, after f's log. */
	public static <A, B> FieldMapper<A, LoggedOptional<B>> firstSuccessful(final FieldMapper<A, LoggedOptional<B>> f, final FieldMapper<A, LoggedOptional<B>> g) {
		return new FieldMapper<A, LoggedOptional<B>>() {
			@Override
			public LoggedOptional<B> apply(final A a) {
				final LoggedOptional<B> first = f.apply(a);
				// g runs only when f has no value, and f's log comes before g's.
				return first.hasValue() ? first : g.apply(a).prependLog(first.getLog());
			}
		};
	}

	/** g after f. */
	public static <A, B, C> FieldMapper<A, C> compose(final FieldMapper<B, C> g, final FieldMapper<A, B> f) {
		return new FieldMapper<A, C>() {
			@Override
			public C apply(final A a) {
				// f runs first, then g on its result.
				return g.apply(f.apply(a));
			}
		};
	}
}
