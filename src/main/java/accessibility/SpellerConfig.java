package accessibility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** What the spelling engine is loaded with: the language and the words of the page title it accepts. */
public final class SpellerConfig {
  /**
   * One title shared by every config. Volatile, so a defaults() call on any thread sees the latest
   * setTitle.
   */
  private static volatile String title = "";
  private final String language;
  private final List<String> acceptedWords;

  private SpellerConfig(String language, List<String> acceptedWords) {
    this.language = language;
    this.acceptedWords = acceptedWords;
  }

  public static void setTitle(String newTitle) {
    // Null is stored as empty, so defaults() never meets null.
    title = newTitle == null ? "" : newTitle;
  }

  /** The default language, accepting the words of the page title. */
  public static SpellerConfig defaults() {
    String t = title.trim();
    return new SpellerConfig(Locale.getDefault().getLanguage(),
        t.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(t.split("\\s+")));
  }

  public String getLanguage() {
    return language;
  }

  public List<String> getAcceptedWords() {
    return acceptedWords;
  }
}
