/*
 * A styled-text action whose CSS class comes from its own "value" property, read each time it
 * fires.
 */
package accessibility;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/** Applies its "value" as the CSS class of the paragraphs in the selection. */
public class ValueAction extends StyledEditorKit.StyledTextAction {
  private final HTMLEditorKit kit;

  public ValueAction(HTMLEditorKit kit) {
    super("value");
    this.kit = kit;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JEditorPane editor = getEditor(e);
    Object value = getValue("value");
    // Nothing happens without an editor or a value, or when the editor uses another kit than the
    // one given.
    if (editor != null && value != null && editor.getEditorKit() == kit) {
      SimpleAttributeSet attrs = new SimpleAttributeSet();
      attrs.addAttribute(HTML.Attribute.CLASS, value.toString());
      // False merges the class into the existing paragraph attributes instead of replacing them.
      setParagraphAttributes(editor, attrs, false);
    }
  }
}
