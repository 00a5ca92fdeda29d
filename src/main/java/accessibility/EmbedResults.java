package accessibility;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/** Results of the embed dialog, and writing one into the document. */
public final class EmbedResults {
  private EmbedResults() {
  }

  public static <T> EmbedResult<T> empty() {
    return new EmbedResult<T>(Optional.<T>empty());
  }

  /** Writes the result's HTML (in a span, where Swing starts inserting) at the caret, or in place of the edited element (through its end tag). */
  public static void write(final JEditorPane editor, final Optional<Element> edited, final EmbedResult<MediaTextOrNode> result)
      throws Exception {
    // The body runs only with a chosen value; an empty result leaves the document unchanged.
    for (final MediaTextOrNode value : result.value) {
      // Without an edited element the selection is replaced; an empty selection just inserts at
      // the caret.
      int start = editor.getSelectionStart();
      int end = editor.getSelectionEnd();
      for (final Element el : edited) {
        start = el.getStartOffset();
        end = el.getEndOffset();
        final String name = String.valueOf(el.getAttributes().getAttribute(AttributeSet.NameAttribute));
        // Only a leaf start tag is extended: its content follows as siblings, so the range runs
        // through the matching end tag.
        for (Element e = ElementParsers.next(el); e != null && el.isLeaf(); e = ElementParsers.next(e)) {
          if (ElementParsers.isEnd(e, name)) {
            end = e.getEndOffset();
            break;
          }
        }
      }
      // Removal comes first so the insert lands at start, where the old content began.
      final HTMLDocument doc = (HTMLDocument) editor.getDocument();
      doc.remove(start, end - start);
      ((HTMLEditorKit) editor.getEditorKit()).insertHTML(doc, start, "<span>" + value.toText() + "</span>", 0, 0, HTML.Tag.SPAN);
    }
  }
}
