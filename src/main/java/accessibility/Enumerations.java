/*
 * Lets a for-each loop walk an Enumeration, by first draining it into a list.
 */
package accessibility;

import java.util.Collections;
import java.util.Enumeration;

/** Enumerations for for-each loops. */
public final class Enumerations {
  private Enumerations() {
  }

  public static <T> Iterable<T> iterable(Enumeration<T> e) {
    return Collections.list(e);
  }
}
