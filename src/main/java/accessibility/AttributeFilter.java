package accessibility;

import javax.swing.text.AttributeSet;

/** Takes attributes out of a set before it is written. */
public interface AttributeFilter {
  /**
   * Returns the set to write in place of the given one.
   */
  AttributeSet filter(AttributeSet attributes);
}
