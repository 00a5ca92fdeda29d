/*
 * Builds WCAG level AA checks. Unlike WcagAChecks, it resolves the translator keys itself and
 * calls AccessibilityCheck.create directly. The result matches createFromKeys except for the
 * standard: mandatory priority, no letter, and WCAG_2_AA as the standard.
 */
package accessibility;

import com.lorvoria.editlive.plugins.Translator;
import com.lorvoria.editlive.plugins.accessibility.Messages;

import java.util.Arrays;
import java.util.List;

/**
 * Creates {@link AccessibilityCheck}s using WCAG 2AA standards.
 */
public final class WcagAaChecks {
  public static AccessibilityCheck captionsRealTimeCheck() {
    return createWcagCheck(ErrorType.WARNING, "1.2.4", 1710, 1711, "http://www.w3.org/WAI/WCAG20/quickref/#qr-media-equiv-real-time-captions");
  }

  public static AccessibilityCheck audioDescriptionCheck() {
    // Uses the same keys as WcagAChecks.audioDescriptionAltCheck, but the standard, title and
    // error type differ, so the two checks are not equal.
    return createWcagCheck(ErrorType.MANUAL, "1.2.5", 1702, 1703, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G78");
  }

  public static AccessibilityCheck headingsLabelCheck() {
    return createWcagCheck(ErrorType.WARNING, "2.4.6", 1334, 1333, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G130");
  }

  public static List<AccessibilityCheck> contrastChecks() {
    // Returns two manual checks as a fixed-size list; they differ in title, keys and URL.
    return Arrays.asList(
        createWcagCheck(ErrorType.MANUAL, "1.4.3", 1324, 1325, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/G18"),
        createWcagCheck(ErrorType.MANUAL, "1.4.5", 1714, 1715, "http://www.w3.org/TR/2012/NOTE-WCAG20-TECHS-20120103/C22")
    );
  }

  private static AccessibilityCheck createWcagCheck(ErrorType errorType, String title, int summaryKey, int detailsKey, String url) {
    Translator translator = Messages.I18N();
    String summary = translator.getString(summaryKey);
    String details = translator.getString(detailsKey);
    return AccessibilityCheck.create(errorType, Standard.WCAG_2_AA, Priority.MANDATORY, title, Optional.<Character>none(), summary, details, url);
  }
}
