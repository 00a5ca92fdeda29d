package accessibility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Told when the equation editor closes with OK; also readies stored MathML for the library. */
public interface MathmlCallback {
  void completed(Object editorWindow);

  /** The MathML of an equation as stored in the page: URL-decoded unless it is markup already. */
  static String preprocess(final String stored) {
    final String text = stored.trim();
    try {
      // Text starting with "<" is kept as markup. Anything else is URL-decoded, so "+" becomes a
      // space.
      return text.startsWith("<") ? text : URLDecoder.decode(text, "UTF-8");
    } catch (final UnsupportedEncodingException e) {
      // UTF-8 is always supported by the JVM, so this is not reached in practice.
      throw new IllegalStateException(e);
    }
  }
}
