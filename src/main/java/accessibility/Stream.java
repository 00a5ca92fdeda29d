/*
 * Wraps an immutable list that is either empty or, through the mapper, holds one value; iteration
 * hands out the wrapped list's own iterator.
 */
package accessibility;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A finite sequence of values, iterated in order. */
public final class Stream<T> implements Iterable<T> {
  private final List<T> items;

  private Stream(final List<T> items) {
    this.items = items;
  }

  public static <T> Stream<T> empty() {
    return new Stream<T>(Collections.<T>emptyList());
  }

  /**
   * Each apply builds a new one-element stream, so a null value gives a stream holding a single
   * null.
   */
  public static <T> FieldMapper<T, Stream<T>> singletonMapper() {
    return new FieldMapper<T, Stream<T>>() {
      public Stream<T> apply(final T value) {
        return new Stream<T>(Collections.singletonList(value));
      }
    };
  }

  public Iterator<T> iterator() {
    return items.iterator();
  }
}
