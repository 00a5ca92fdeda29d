/*
 * FieldMappers over lists: singleton wraps one value in a one-element list, and map applies an
 * element mapper through Lists.map.
 */
package accessibility;

import java.util.Collections;
import java.util.List;

/**
 * FieldMappers over lists.
 */
public final class ListFunctions {
	private ListFunctions() {
	}

	public static <T> FieldMapper<T, List<T>> singleton() {
		return new FieldMapper<T, List<T>>() {
			@Override
			public List<T> apply(final T value) {
				// The list from singletonList cannot be changed.
				return Collections.singletonList(value);
			}
		};
	}

	public static <A, B> FieldMapper<List<A>, List<B>> map(final FieldMapper<A, B> f) {
		return new FieldMapper<List<A>, List<B>>() {
			@Override
			public List<B> apply(final List<A> as) {
				return Lists.map(as, f);
			}
		};
	}
}
