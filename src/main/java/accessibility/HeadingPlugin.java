package accessibility;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

/** Makes the paragraphs of the selection headings h1 to h6 on the shortcut key with Alt and 1 to 6. */
public final class HeadingPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    // A linked map keeps the bindings in order, h1 to h6.
    Map<String, Action> m = new LinkedHashMap<String, Action>();
    HTML.Tag[] tags = {HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6};
    for (int i = 0; i < tags.length; i++) {
      // Key i + 1 maps to tags[i], so "ctrl alt 3" gives H3 where the shortcut is Ctrl.
      m.put(FontPlugin.shortcut("alt " + (i + 1)), ParagraphPlugin.blockAction(tags[i]));
    }
    return m;
  }
}
