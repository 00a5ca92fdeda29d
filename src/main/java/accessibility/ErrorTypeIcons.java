/*
 * Loads two icons once, at class initialisation, from resources located beside AccessibilityIssue,
 * and returns the one that matches an error type.
 */
package accessibility;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads some {@link ImageIcon}s and allows lookup by {@link ErrorType}.
 */
public final class ErrorTypeIcons {
  private static Icon errorIcon = loadIcon("error_16.png");
  private static Icon warningIcon = loadIcon("warning_16.png");

  private static ImageIcon loadIcon(String name) {
    return new ImageIcon(AccessibilityIssue.class.getResource(name));
  }

  public static Icon iconFor(ErrorType errorType) {
    switch(errorType) {
    case ERROR:
      return errorIcon;
    case WARNING:
      return warningIcon;
    case MANUAL:
      // Manual checks have no icon, so callers must accept null.
      return null;
    default:
      throw new Error();
    }
  }
}
