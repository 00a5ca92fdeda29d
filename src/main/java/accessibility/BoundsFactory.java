package accessibility;

import java.util.ArrayList;
import java.util.List;

/** Picks objects of a type from hit-test results. */
public final class BoundsFactory {
  private BoundsFactory() {
  }

  /**
   * Keeps the order of the hits; null hits never match, since isInstance is false for null.
   */
  public static <T> List<T> findAll(List<?> hits, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Object hit : hits) {
      if (type.isInstance(hit)) {
        found.add(type.cast(hit));
      }
    }
    return found;
  }

  /** The smallest integer rectangle holding r. */
  public static java.awt.Rectangle toRectangle(final java.awt.geom.Rectangle2D r) {
    // Rounds outward: x 0.5 with width 1 gives x 0 and width 2.
    return r.getBounds();
  }
}
