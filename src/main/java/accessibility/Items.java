package accessibility;

import java.util.Arrays;
import java.util.List;

/** Lists of embed dialog tabs. */
public final class Items {
  private Items() {
  }

  @SafeVarargs
  public static <T> List<Item<T>> of(final Item<T>... items) {
    // The list is fixed-size and backed by the array, so add and remove throw.
    return Arrays.asList(items);
  }
}
