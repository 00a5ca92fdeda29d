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
				return f.apply(source.get());
			}
		};
	}

	public static <A, B> List<B> mapList(final FieldMapper<A, B> f, final List<A> as) {
		return Lists.map(as, f);
	}

	/** g after f. */
	public static <A, B, C> FieldMapper<A, C> compose(final FieldMapper<B, C> g, final FieldMapper<A, B> f) {
		return new FieldMapper<A, C>() {
			@Override
			public C apply(final A a) {
				return g.apply(f.apply(a));
			}
		};
	}
}
