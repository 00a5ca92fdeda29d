/*
 * Adapts Swing's Parser. Final overrides route makeTag, handleEmptyTag and the line-numbered
 * handleError to abstract hooks, and parse wraps the reader to count line endings as characters
 * pass through. endOfLineString reports the commonest ending from those counts, so it is
 * meaningful only after a parse. The other finals expose the parser's position and attributes
 * under the editor's names.
 */
package accessibility;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.ChangedCharSetException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.Parser;
import javax.swing.text.html.parser.TagElement;

/** Swing's HTML parser with its hooks under the names the editor's parser overrides, and the line ending it saw. */
public abstract class BaseHtmlParser extends Parser {
  private int cr, lf, crlf;

  public BaseHtmlParser(DTD dtd) {
    super(dtd);
  }

  protected abstract TagElement createTagElement(Element element, boolean fictional);

  protected abstract void handleSimpleTag(TagElement element) throws ChangedCharSetException;

  protected abstract void handleError(String message);

  @Override
  protected final TagElement makeTag(Element element, boolean fictional) {
    return createTagElement(element, fictional);
  }

  @Override
  protected final void handleEmptyTag(TagElement tag) throws ChangedCharSetException {
    handleSimpleTag(tag);
  }

  @Override
  protected final void handleError(int line, String message) {
    handleError(message);
  }

  @Override
  public synchronized void parse(Reader in) throws IOException {
    // Counts restart for each parse; synchronized keeps two parses on one parser from mixing them.
    cr = lf = crlf = 0;
    super.parse(new FilterReader(in) {
      private boolean lastCr;

      @Override
      public int read(char[] buf, int off, int len) throws IOException {
        // At end of stream n is -1, and the loop does nothing.
        int n = super.read(buf, off, len);
        for (int i = off; i < off + n; i++) {
          count(buf[i]);
        }
        return n;
      }

      @Override
      public int read() throws IOException {
        int c = super.read();
        if (c >= 0) {
          count((char) c);
        }
        return c;
      }

      private void count(char c) {
        // A "\r\n" pair is counted once, because the \r already counted moves from cr to crlf. For
        // example, "a\r\nb\n" ends with crlf=1, cr=0, lf=1. lastCr carries across reads, so a pair
        // split between buffers still counts.
        if (c == '\n' && lastCr) {
          crlf++;
          cr--;
        } else if (c == '\n') {
          lf++;
        } else if (c == '\r') {
          cr++;
        }
        lastCr = c == '\r';
      }
    });
  }

  /** The most frequent line ending of the last parse, "\n" when there was none. */
  protected final String endOfLineString() {
    // Ties favour "\n": crlf must beat both others strictly, and cr must beat lf. For example,
    // crlf=1 and lf=1 gives "\n".
    return crlf > cr && crlf > lf ? "\r\n" : cr > lf ? "\r" : "\n";
  }

  protected final int position() {
    return getCurrentPos();
  }

  protected final int errorPosition() {
    return getCurrentPos();
  }

  protected final MutableAttributeSet attributes() {
    return getAttributes();
  }

  protected final void resetAttributes() {
    flushAttributes();
  }
}
