/*
 * Turns a check's enum values and title data into display strings, mostly through the given
 * Translator. Each method throws IllegalArgumentException for a value its switch does not handle.
 * A null enum throws NullPointerException at the switch itself.
 */
package accessibility;

import com.lorvoria.editlive.plugins.Translator;

public final class AccessibilityLabels {
  public static String errorTypeLabel(Translator t, ErrorType errorType) {
    switch(errorType) {
    case ERROR:
      return t.getString(1321);
    case WARNING:
      return t.getString(1322);
    case MANUAL:
      return t.getString(1323);
    default:
      throw new IllegalArgumentException("Invalid error type: " + errorType);
    }
  }

  public static String standardLabel(Translator t, Standard standard) {
    switch (standard) {
    case WCAG_2_A:
      // The WCAG levels use fixed text rather than a translator key.
      return "WCAG A";
    case WCAG_2_AA:
      return "WCAG AA";
    case SECTION_508:
      return t.getString(1309);
    }
    throw new IllegalArgumentException("Unknown standard: " + standard);
  }

  public static String priorityLabel(Translator t, Priority priority) {
    switch (priority) {
      case MANDATORY:
        return t.getString(1314);
      case OPTIONAL:
        return t.getString(1315);
    }
    throw new IllegalArgumentException("Unknown priority: " + priority);
  }

  public static String checkLabel(Translator t, Standard standard, String title, Optional<Character> character) {
    switch(standard) {
    case WCAG_2_A:
    case WCAG_2_AA:
      // WCAG checks format their numbered title into the message.
      return t.getString(1243, title);
    case SECTION_508:
      // Section 508 checks format their letter instead, falling back to '?' when none is set.
      return t.getString(1371, character.getOrElse('?').toString());
    }
    throw new IllegalArgumentException("Unknown standard: " + standard);
  }

  public static String displayTitle(Standard standard, String title, Optional<Character> character) {
    switch(standard) {
    case WCAG_2_A:
    case WCAG_2_AA:
      return title;
    case SECTION_508:
      // Section508Checks stores lowercase letters, so 'a' is shown as "A"; a missing letter gives
      // an empty string.
      return character.mapOrDefault(Functions.<Character>asString(), "").toUpperCase();
    }
    throw new IllegalArgumentException("Unknown standard: " + standard);
  }
}
