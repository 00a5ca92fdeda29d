package accessibility;

import java.util.ArrayList;
import java.util.List;

/** List construction helpers. */
public final class ListBuilder {
	private ListBuilder() {
	}

	/** A new list of head followed by the elements of tail. */
	public static <T> List<T> prepend(final T head, final List<? extends T> tail) {
		// Sized for every element. The result is a new list, so later changes to tail do not reach
		// it.
		final List<T> result = new ArrayList<T>(tail.size() + 1);
		result.add(head);
		result.addAll(tail);
		return result;
	}
}
