package accessibility;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class Lists {
	private Lists() {
	}

	/** A new list with the elements of a followed by those of b. */
	public static <T> List<T> concat(final List<? extends T> a, final List<? extends T> b) {
		// Both inputs are left unchanged; the result is new.
		final List<T> result = new ArrayList<>(a);
		result.addAll(b);
		return result;
	}

	/** A new list with the elements of a, b and c in turn. */
	public static <T> List<T> concat(final List<? extends T> a, final List<? extends T> b, final List<? extends T> c) {
		// Builds the copy of a and b first, then a second list with c.
		return concat(concat(a, b), c);
	}

	public static <A, B> List<B> map(final List<A> list, final FieldMapper<? super A, ? extends B> f) {
		// Sized to the input. f is applied in order, and a null element is passed to f as is.
		final List<B> result = new ArrayList<>(list.size());
		for (final A a : list) {
			result.add(f.apply(a));
		}
		return result;
	}
}
