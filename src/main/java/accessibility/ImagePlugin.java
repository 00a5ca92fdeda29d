package accessibility;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/** A double click on an image selects the image. */
public final class ImagePlugin implements EditorPlugin {
  private final Set<EditableTextComponent> attached = Collections.newSetFromMap(new WeakHashMap<EditableTextComponent, Boolean>());

  @Override
  public void attach(final EditableTextComponent c, EventBus eventBus) {
    if (attached.add(c)) {
      c.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          int pos = c.viewToModel2D(e.getPoint());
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
}
