package accessibility;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

/** Makes the paragraphs of the selection normal paragraphs (p) on the shortcut key with Alt and 0. */
public final class ParagraphPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
    // The shortcut key with Alt and 0 turns the selected paragraphs into p.
    return map(FontPlugin.shortcut("alt 0"), blockAction(HTML.Tag.P));
  }

  /** An action giving the selected paragraphs the block tag. */
  static Action blockAction(final HTML.Tag tag) {
    return new StyledEditorKit.StyledTextAction("block-" + tag) {
      public void actionPerformed(ActionEvent e) {
        JEditorPane editor = getEditor(e);
        // With no editor behind the event nothing changes.
        if (editor != null) {
          SimpleAttributeSet a = new SimpleAttributeSet();
          // Setting NameAttribute to the tag changes the paragraph's element type; false keeps its
          // other attributes.
          a.addAttribute(StyleConstants.NameAttribute, tag);
          setParagraphAttributes(editor, a, false);
        }
      }
    };
  }
}
