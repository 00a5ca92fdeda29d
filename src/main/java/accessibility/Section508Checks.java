/*
 * Builds Section 508 checks, each from a letter and two translator keys. Every check goes through
 * createCheck, which sets the standard, mandatory priority, an empty title and the reference URL,
 * and lowercases the letter. Most are manual checks. Only the image, form and error checks use
 * another error type, and only the image check lets the caller choose it.
 */
package accessibility;

import com.lorvoria.editlive.plugins.Translator;
import com.lorvoria.editlive.plugins.accessibility.Messages;

import java.util.Arrays;
import java.util.List;

/**
 * Creates {@link AccessibilityCheck}s using Section 508 standards.
 */
public final class Section508Checks {
  public static AccessibilityCheck section508ImageCheck(ErrorType errorType) {
    // The letter 'A' is stored as 'a'.
    return createCheck(errorType, 'A', 1363, 1363);
  }

  public static AccessibilityCheck section508LinkCheck() {
    return createManualCheck('n', 1370, 1370);
  }

  public static AccessibilityCheck section508FormCheck() {
    return createCheck(ErrorType.WARNING, 'f', 1382, 1394);
  }

  public static AccessibilityCheck section508TableCheck() {
    return createManualCheck('e', 1393, 1393);
  }

  public static AccessibilityCheck section508FrameCheck() {
    return createManualCheck('B', 1365, 1365);
  }

  public static AccessibilityCheck section508ScriptCheck() {
    return createManualCheck('M', 1369, 1369);
  }

  public static AccessibilityCheck section508ColorCheck() {
    return createManualCheck('l', 1369, 1369);
  }

  public static AccessibilityCheck section508LanguageCheck() {
    return createManualCheck('d', 1251, 1252);
  }

  public static List<AccessibilityCheck> section508ManualChecks() {
    // Returns a fixed-size list, so adding or removing elements throws
    // UnsupportedOperationException.
    return Arrays.asList(
        createManualCheck('k', 1395, 1395),
        createManualCheck('O', 1361, 1361),
        createManualCheck('P', 1362, 1362),
        createManualCheck('C', 1364, 1364)
    );
  }

  public static AccessibilityCheck section508HeadingCheck() {
    return createManualCheck('H', 1367, 1399);
  }

  public static AccessibilityCheck section508KeyboardCheck() {
    return createManualCheck('G', 1366, 1400);
  }

  public static AccessibilityCheck section508ErrorCheck() {
    return createCheck(ErrorType.ERROR, 'J', 1368, 1368);
  }

  public static AccessibilityCheck section508SkipCheck() {
    return createManualCheck('J', 1368, 1368);
  }

  private static AccessibilityCheck createManualCheck(char character, int summaryKey, int detailKey) {
    return createCheck(ErrorType.MANUAL, character, summaryKey, detailKey);
  }

  private static AccessibilityCheck createCheck(ErrorType errorType, char character, int summaryKey, int detailKey) {
    // The translator is fetched and both texts resolved on each call, so every call builds a new
    // check; when both keys are the same, the summary and detail texts are identical.
    Translator translator = Messages.I18N();
    // Section 508 checks have no numbered title
    String title = "";
    String summary = translator.getString(summaryKey);
    String details = translator.getString(detailKey);
    // Because of lowercasing, section508ErrorCheck and section508SkipCheck both hold 'j' and
    // differ only in error type.
    return AccessibilityCheck.create(errorType, Standard.SECTION_508, Priority.MANDATORY, title, Optional.some(Character.toLowerCase(character)), summary, details, "http://www.section508.gov/index.cfm?fuseAction=stdsdoc#Web");
  }
}
