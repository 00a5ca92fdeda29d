package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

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
        Object span = attributes.getAttribute(HTML.Tag.SPAN);
        MutableAttributeSet styled = new MutableStyleSet();
        if (span instanceof AttributeSet) {
          EditorHtmlWriter.copyAttributes((AttributeSet) span, styled);
        }
        if (attributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.CONTENT) {
          MutableAttributeSet own = new MutableStyleSet(attributes);
          for (Object name : Enumerations.iterable(attributes.getAttributeNames())) {
            if (attributes.getAttribute(name) instanceof AttributeSet && name instanceof HTML.Tag) {
              own.removeAttributes(((AttributeSet) attributes.getAttribute(name)).getAttributeNames());
            }
          }
          MutableAttributeSet written = new MutableStyleSet();
          EditorHtmlWriter.copyAttributes(own, written);
          Object style = written.getAttribute(HTML.Attribute.STYLE);
          if (style != null) {
            Object spanStyle = styled.getAttribute(HTML.Attribute.STYLE);
            styled.addAttribute(HTML.Attribute.STYLE, (spanStyle == null ? "" : spanStyle.toString()) + style);
          }
        }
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
}
