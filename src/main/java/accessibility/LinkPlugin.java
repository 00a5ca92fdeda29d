/*
 * Each attached component gets its own mouse-motion listener, which reads the anchor under the
 * pointer and sets or clears the tooltip.
 */
package accessibility;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/** Shows a link's address as the tooltip while the mouse is over it. */
public final class LinkPlugin implements EditorPlugin {
  @Override
  public void attach(final EditableTextComponent c, EventBus eventBus) {
    c.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        // A negative position means the point maps to no text; the tooltip is then cleared.
        int pos = c.viewToModel2D(e.getPoint());
        Object a = pos < 0 ? null : c.getStyledDocument().getCharacterElement(pos).getAttributes().getAttribute(HTML.Tag.A);
        // Anything but an attribute set under the A key, including no link at all, leaves href
        // null and clears the tooltip.
        Object href = a instanceof AttributeSet ? ((AttributeSet) a).getAttribute(HTML.Attribute.HREF) : null;
        c.setToolTipText(href == null ? null : href.toString());
      }
    });
  }
}
