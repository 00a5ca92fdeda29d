/*
 * Adds a mouse listener to the text component; on a double click it checks the characters at and
 * just before the clicked offset and, when one belongs to an image element, selects that element's
 * whole range.
 */
package accessibility;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/** A double click on an image selects the image. */
public final class ImagePlugin implements EditorPlugin {
  @Override
  public void attach(final EditableTextComponent c, EventBus eventBus) {
    c.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int pos = c.viewToModel2D(e.getPoint());
        // Checking pos - 1 as well catches clicks that map to the offset just after an image; the
        // loop runs only when the click count is 2 and never goes below offset 0.
        for (int p = Math.max(0, pos - 1); e.getClickCount() == 2 && p <= pos && p >= 0; p++) {
          Element el = c.getStyledDocument().getCharacterElement(p);
          if (el.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
            c.select(el.getStartOffset(), el.getEndOffset());
            return;
          }
        }
      }
    });
  }
}
