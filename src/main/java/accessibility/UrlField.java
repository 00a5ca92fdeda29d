/*
 * Wraps a 30-column text field holding the address; getValue returns its text trimmed, so
 * surrounding spaces never reach callers.
 */
package accessibility;

import java.awt.Component;

import javax.swing.JTextField;

/** The address field of a media panel. */
public final class UrlField {
  private final JTextField field;

  private UrlField(final String url) {
    field = new JTextField(url, 30);
  }

  public static UrlField of(final String url) {
    return new UrlField(url);
  }

  public Component getComponent() {
    return field;
  }

  public String getValue() {
    return field.getText().trim();
  }
}
