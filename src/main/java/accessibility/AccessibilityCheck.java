/*
 * Holds one accessibility rule as an immutable value (standard, priority, error type, title or
 * letter, translated texts, reference URL) and turns rules into AccessibilityIssue objects tied to
 * a place in a Swing document. The factories check arguments and build instances. toIssue,
 * toIssues, checkAll and checkAt then attach checks to an element and a Position. checkAll and
 * checkAt give every check the same position. equals compares every field, but hashCode throws.
 */
package accessibility;

import com.lorvoria.editlive.plugins.Translator;
import com.lorvoria.editlive.plugins.accessibility.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

public final class AccessibilityCheck {
  public final Standard standard;
  public final Priority priority;
  public final ErrorType errorType;
  // For standards like WCAG which use numeric codes
  public final String title;
  /**
   * Section508Checks fills this with a lowercase letter; createFromKeys and WcagAaChecks pass
   * none.
   */
  public final Optional<Character> character;
  public final String summary;
  public final String detail;
  public final String url;

  private AccessibilityCheck(
      ErrorType errorType,
      Standard standard,
      Priority priority,
      String title,
      Optional<Character> character,
      String summary,
      String detail,
      String url) {
    this.errorType = errorType;
    this.standard = standard;
    this.priority = priority;
    this.title = title;
    this.character = character;
    this.summary = summary;
    this.detail = detail;
    this.url = url;
  }

  /**
   * Rejects null for every argument except title and detail, which are stored as given;
   * Section508Checks passes an empty title instead of null.
   */
  public static AccessibilityCheck create(ErrorType errorType, Standard standard, Priority priority, String title, Optional<Character> character, String summary, String detail, String urlStr) {
    Preconditions.requireNotNull(errorType);
    Preconditions.requireNotNull(standard);
    Preconditions.requireNotNull(priority);
    Preconditions.requireNotNull(character);
    Preconditions.requireNotNull(summary);
    Preconditions.requireNotNull(urlStr);
    return new AccessibilityCheck(errorType, standard, priority, title, character, summary, detail, urlStr);
  }

  /**
   * Both keys are resolved once, here, through the shared translator, and the resulting strings
   * are stored; the check never has a character.
   */
  public static AccessibilityCheck createFromKeys(ErrorType errorType, Standard standard, Priority priority, String title, int summaryKey, int detailKey, String urlStr) {
    Translator translator = Messages.I18N();
    return create(errorType, standard, priority, title, Optional.<Character>none(), translator.getString(summaryKey), translator.getString(detailKey), urlStr);
  }


  public List<AccessibilityIssue> toIssues(Element root) throws BadLocationException {
    // Wraps the single issue from toIssue in an immutable one-element list.
    return Collections.singletonList(toIssue(root));
  }

  public AccessibilityIssue toIssue(Element root) throws BadLocationException {
    // A Swing Position made at the element's start offset moves with later edits, so the issue
    // stays anchored to that spot; an invalid offset makes createPosition throw
    // BadLocationException.
    return AccessibilityIssue.create(root.getDocument().createPosition(root.getStartOffset()), root, this);
  }

  public static List<AccessibilityIssue> checkAll(Element root, AccessibilityCheck... checks) throws BadLocationException {
    // The position is created once at root's start and shared by the issue built for each check.
    return checkAt(root, root.getDocument().createPosition(root.getStartOffset()), Arrays.asList(checks));
  }

  public static List<AccessibilityIssue> checkAt(final Element root, final Position position, List<AccessibilityCheck> checks) {
    // Builds one issue per check in list order, all sharing the given position and element; it
    // throws no BadLocationException because the position already exists.
    return Mappers.mapList(new FieldMapper<AccessibilityCheck, AccessibilityIssue>() {
      @Override
      public AccessibilityIssue apply(AccessibilityCheck check) {
        return AccessibilityIssue.create(position, root, check);
      }
    }, checks);
  }

  @Override
  public final boolean equals(Object o) {
    // Enums are compared by identity and the other fields with equals; null or any other type is
    // unequal.
    if (o instanceof AccessibilityCheck) {
      AccessibilityCheck that = (AccessibilityCheck) o;
      return (title.equals(that.title)
          && detail.equals(that.detail)
          && errorType == that.errorType
          && url.equals(that.url)
          && priority == that.priority
          && character.equals(that.character)
          && standard == that.standard
          && summary.equals(that.summary));
    } else {
      return false;
    }
  }

  /**
   * Because this throws, instances cannot be stored in hash-based sets or used as map keys; list
   * lookups relying on equals still work.
   */
  @Override
  public final int hashCode() {
    // implement me if needed, but: "{@code hashCode} method must obey the general contract"
    throw new UnsupportedOperationException();
  }
}
