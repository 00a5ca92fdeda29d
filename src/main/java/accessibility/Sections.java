/*
 * Concatenates any number of lists into one new ArrayList, keeping the order of the lists and of
 * each list's items.
 */
package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Joins lists of tabs into one. */
public final class Sections {
  private Sections() {
  }

  @SafeVarargs
  public static <T> List<T> join(final List<? extends T>... lists) {
    final List<T> all = new ArrayList<T>();
    for (final List<? extends T> l : lists) {
      all.addAll(l);
    }
    return all;
  }
}
