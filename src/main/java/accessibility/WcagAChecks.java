/*
 * Builds WCAG level A checks, each from an error type, a numbered title, summary and detail
 * translator keys, and a reference URL. All of them go through createWcagACheck, which sets the
 * standard and mandatory priority and resolves the keys through AccessibilityCheck.createFromKeys,
 * so no check has a letter. Several titles and key pairs appear in more than one method. Checks
 * remain unequal under equals only when some field differs.
 */
package accessibility;

import java.util.Arrays;
import java.util.List;

/**
 * Creates {@link AccessibilityCheck}s using WCAG 2A standards.
 */
public final class WcagAChecks {
  public static AccessibilityCheck imageAltCheck(ErrorType errorType) {
    // The caller chooses the error type and every other field is fixed, so calls with different
    // types give unequal checks.
    return createWcagACheck(errorType, "1.1.1", 1245, 1246, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H37.html");
  }

  public static List<AccessibilityCheck> imageAltChecks() {
    // Returns two manual checks as a fixed-size list; the second uses the same arguments as
    // pauseCheck, so the two are equal.
    return Arrays.asList(
        createWcagACheck(ErrorType.MANUAL, "1.1.1", 1377, 1378, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/F20"),
        createWcagACheck(ErrorType.MANUAL, "2.2.2", 1255, 1379, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G186")
    );
  }

  public static AccessibilityCheck audioOnlyCheck() {
    return createWcagACheck(ErrorType.WARNING, "1.2.1", 1700, 1701, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G158");
  }

  public static AccessibilityCheck captionsCheck() {
    return createWcagACheck(ErrorType.WARNING, "1.2.2", 1712, 1713, "http://www.w3.org/WAI/WCAG20/quickref/#qr-media-equiv-captions");
  }

  public static AccessibilityCheck audioDescriptionAltCheck() {
    return createWcagACheck(ErrorType.WARNING, "1.2.3", 1702, 1703, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G69");
  }

  public static AccessibilityCheck structureCheck(ErrorType errorType) {
    // The error type comes from the caller, as with imageAltCheck.
    return createWcagACheck(errorType, "1.3.1", 1253, 1254, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H43.html");
  }

  public static AccessibilityCheck tableHeaderCheck() {
    // The summary key is 1334 and the detail key is 1333; WcagAaChecks.headingsLabelCheck uses the
    // same pair under another standard and title.
    return createWcagACheck(ErrorType.WARNING, "1.3.1", 1334, 1333, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G141.html");
  }

  public static AccessibilityCheck labelCheck(ErrorType errorType) {
    // The error type comes from the caller; labelCheck and linkCheck share the title but have
    // their own keys.
    return createWcagACheck(errorType, "1.3.1", 1704, 1705, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H39");
  }

  public static AccessibilityCheck linkCheck(ErrorType errorType) {
    return createWcagACheck(errorType, "1.3.1", 1706, 1707, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H73");
  }

  public static AccessibilityCheck listCheck() {
    return createWcagACheck(ErrorType.ERROR, "1.3.1", 1328, 1329, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H49");
  }

  public static AccessibilityCheck formCheck() {
    // Uses the same URL as listCheck, but it has its own keys and is a warning rather than an
    // error.
    return createWcagACheck(ErrorType.WARNING, "1.3.1", 1337, 1338, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H49");
  }

  public static AccessibilityCheck colourCheck() {
    // Summary and detail come from the same key, so both texts are identical.
    return createWcagACheck(ErrorType.MANUAL, "1.3.1", 1375, 1375, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/C22");
  }

  public static AccessibilityCheck headingCheck() {
    return createWcagACheck(ErrorType.WARNING, "1.3.1", 1335, 1336, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H48");
  }

  public static AccessibilityCheck focusCheck() {
    return createWcagACheck(ErrorType.MANUAL, "1.3.2", 1251, 1252, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/C6");
  }

  public static AccessibilityCheck keyboardCheck() {
    return createWcagACheck(ErrorType.MANUAL, "1.4.1", 1249, 1250, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G14");
  }

  public static AccessibilityCheck flashCheck() {
    return createWcagACheck(ErrorType.WARNING, "1.4.2", 1708, 1709, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G170");
  }

  public static AccessibilityCheck keyboardOperableCheck() {
    return createWcagACheck(ErrorType.WARNING, "2.1.1", 1359, 1360, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/SCR20");
  }

  public static AccessibilityCheck timeLimitCheck() {
    // Summary and detail come from the same key, so both texts are identical.
    return createWcagACheck(ErrorType.ERROR, "2.2.1", 1341, 1341, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/F41");
  }

  public static AccessibilityCheck pauseCheck() {
    return createWcagACheck(ErrorType.MANUAL, "2.2.2", 1255, 1379, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G186");
  }

  public static AccessibilityCheck pauseCheckAlt() {
    // Built from exactly the same arguments as pauseCheck, so its result is equal to pauseCheck's
    // under equals.
    return createWcagACheck(ErrorType.MANUAL, "2.2.2", 1255, 1379, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G186");
  }

  public static AccessibilityCheck timingCheck() {
    // Has the same title and summary key as pauseCheck, but its own detail key, and it is raised
    // as an error.
    return createWcagACheck(ErrorType.ERROR, "2.2.2", 1255, 1340, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G186");
  }

  public static AccessibilityCheck skipLinkCheck() {
    return createWcagACheck(ErrorType.MANUAL, "2.4.2", 1388, 1389, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H25");
  }

  public static AccessibilityCheck pageTitleCheck() {
    return createWcagACheck(ErrorType.ERROR, "2.4.4", 1347, 1348, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H30");
  }

  public static AccessibilityCheck languageCheck() {
    return createWcagACheck(ErrorType.MANUAL, "3.3.2", 1351, 1352, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/H44");
  }

  private static AccessibilityCheck createWcagACheck(ErrorType errorType, String title, int summaryKey, int detailsKey, String url) {
    // Every WCAG A check passes through here, so changing the standard or priority changes all the
    // methods above.
    return AccessibilityCheck.createFromKeys(errorType, Standard.WCAG_2_A, Priority.MANDATORY, title, summaryKey, detailsKey, url);
  }
}
