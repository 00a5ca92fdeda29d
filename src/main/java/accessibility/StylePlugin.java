package accessibility;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

/**
 * Puts an action in the component's action map that applies its "value" as a style class: to the
 * selected paragraphs ("paragraph-style") or, for character styles, to the selected text as a span
 * ("character-style").
 */
public final class StylePlugin implements EditorPlugin {
  private final boolean paragraph;

  public StylePlugin(boolean paragraph) {
    this.paragraph = paragraph;
  }

  @Override
  public void attach(EditableTextComponent c, EventBus eventBus) {
    // The action is stored under this name in the component's action map.
    String name = paragraph ? "paragraph-style" : "character-style";
    c.getActionMap().put(name, new StyledEditorKit.StyledTextAction(name) {
      public void actionPerformed(ActionEvent e) {
        JEditorPane editor = getEditor(e);
        Object value = getValue("value");
        // With no editor, or no "value" set on the action, it does nothing.
        if (editor != null && value != null) {
          SimpleAttributeSet a = new SimpleAttributeSet();
          a.addAttribute(HTML.Attribute.CLASS, value.toString());
          if (paragraph) {
            // False merges the class into each paragraph's attributes, so other paragraph
            // attributes stay.
            setParagraphAttributes(editor, a, false);
          } else {
            SimpleAttributeSet span = new SimpleAttributeSet();
            // The class is nested under a SPAN key, which HTML documents write as a span element
            // around the selected text.
            span.addAttribute(HTML.Tag.SPAN, a);
            setCharacterAttributes(editor, span, false);
          }
        }
      }
    });
  }
}
