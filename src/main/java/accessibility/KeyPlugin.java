package accessibility;

import java.util.Map;

import javax.swing.Action;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/** Shift+Enter inserts a line break (br) instead of a new paragraph. */
public final class KeyPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    // The BR tag is added inside the enclosing P, so Shift+Enter does not open a new paragraph.
    return map("shift ENTER", new HTMLEditorKit.InsertHTMLTextAction("insert-br", "<br>", HTML.Tag.P, HTML.Tag.BR));
  }
}
