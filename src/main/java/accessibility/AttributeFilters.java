package accessibility;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/** The writer's attribute filters. */
public final class AttributeFilters {
  private AttributeFilters() {
  }

  /** Drops embedded span tags that carry no attributes, since they would write as a bare span. */
  public static AttributeFilter create() {
    return new AttributeFilter() {
      @Override
      public AttributeSet filter(AttributeSet attributes) {
        Object span = attributes.getAttribute(javax.swing.text.html.HTML.Tag.SPAN);
        if (!(span instanceof AttributeSet) || ((AttributeSet) span).getAttributeCount() > 0) {
          return attributes;
        }
        MutableAttributeSet copy = new MutableStyleSet(attributes);
        copy.removeAttribute(javax.swing.text.html.HTML.Tag.SPAN);
        return copy;
      }
    };
  }
}
