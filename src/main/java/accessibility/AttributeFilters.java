package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.lorvoria.editlive.java2.editor.EditorHtmlWriter;

/** The writer's attribute filters. */
public final class AttributeFilters {
  private AttributeFilters() {
  }

  /**
   * A text run's own CSS that none of its tags writes (bold, italic, colour... as the editor's font actions
   * store them) joins the style of its span, as HTMLWriter's CSS conversion does; a span left with no
   * attributes is dropped, since it would write as a bare span.
   */
  public static AttributeFilter create() {
    return new AttributeFilter() {
      @Override
      public AttributeSet filter(AttributeSet attributes) {
        // A SPAN value that is an attribute set holds the span's own attributes; any other value
        // means no span.
        Object span = attributes.getAttribute(HTML.Tag.SPAN);
        MutableAttributeSet styled = new MutableStyleSet();
        if (span instanceof AttributeSet) {
          EditorHtmlWriter.copyAttributes((AttributeSet) span, styled);
        }
        // Only text runs (content elements) have their own CSS merged into the span.
        if (attributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.CONTENT) {
          MutableAttributeSet own = new MutableStyleSet(attributes);
          // Attributes that a tag on the run already carries, the span included, belong to that
          // tag and are not written again.
          for (Object name : Enumerations.iterable(attributes.getAttributeNames())) {
            if (attributes.getAttribute(name) instanceof AttributeSet && name instanceof HTML.Tag) {
              own.removeAttributes(((AttributeSet) attributes.getAttribute(name)).getAttributeNames());
            }
          }
          dropShown(own, attributes);
          MutableAttributeSet written = new MutableStyleSet();
          EditorHtmlWriter.copyAttributes(own, written);
          // Copying through the writer's converter gives the run's CSS as a STYLE string.
          Object style = written.getAttribute(HTML.Attribute.STYLE);
          if (style != null) {
            Object spanStyle = styled.getAttribute(HTML.Attribute.STYLE);
            StringBuilder merged = new StringBuilder();
            // the span's declarations of other properties, then the run's, each "name: value; " as the writer writes them
            for (String declaration : (spanStyle == null ? "" : spanStyle.toString()).split(";")) {
              // A limit of 2 keeps colons inside the value, so "background: url(a:b)" splits into
              // "background" and " url(a:b)"; the empty piece after the last ";" is skipped.
              String[] parts = declaration.split(":", 2);
              // A span declaration whose property the run also sets is dropped, so the run's value
              // wins: span "color: red; font-size: 10pt" with run colour blue keeps only
              // "font-size: 10pt; " before the run's style.
              if (parts.length == 2 && !own.isDefined(CSS.getAttribute(parts[0].trim()))) {
                merged.append(parts[0].trim()).append(": ").append(parts[1].trim()).append("; ");
              }
            }
            styled.addAttribute(HTML.Attribute.STYLE, merged.append(style).toString());
          }
        }
        // The input set is never changed; the copy gets the SPAN attribute replaced or removed.
        MutableAttributeSet copy = new MutableStyleSet(attributes);
        if (styled.getAttributeCount() > 0) {
          copy.addAttribute(HTML.Tag.SPAN, styled);
        } else {
          copy.removeAttribute(HTML.Tag.SPAN);
        }
        return copy;
      }
    };
  }

  /** Leaves out the run's CSS values that its paragraph already shows, and all of them for a run with no text (a line's end). */
  private static void dropShown(MutableAttributeSet own, AttributeSet attributes) {
    // The set must be the run's element itself, or this cast fails.
    Element run = (Element) attributes;
    // A one-character run that ends where its paragraph ends is the line's closing newline: for
    // example, the run 10 to 11 in the paragraph 0 to 11.
    boolean lineEnd = run.getEndOffset() - run.getStartOffset() == 1 && run.getEndOffset() == run.getParentElement().getEndOffset();
    AttributeSet shown = null;
    for (Object key : Enumerations.iterable(attributes.getAttributeNames())) {
      if (key instanceof CSS.Attribute) {
        // The paragraph's view attributes are looked up once, and only when the run has any CSS at
        // all.
        if (shown == null) {
          // Needs an HTMLDocument whose style sheet is an EditorConstants.
          shown = ((EditorConstants) ((HTMLDocument) run.getDocument()).getStyleSheet()).getViewAttributes(run.getParentElement());
        }
        Object value = shown.getAttribute(key);
        // Values are compared as strings; a property the paragraph lacks is compared with its CSS
        // default, so a run that states the default is dropped too.
        if (lineEnd || String.valueOf(value == null ? ((CSS.Attribute) key).getDefaultValue() : value).equals(attributes.getAttribute(key).toString())) {
          own.removeAttribute(key);
        }
      }
    }
  }
}
