/*
 * Binds two actions per component that share one-element arrays as state. Record marks the caret,
 * then on its next press copies the text between the mark and the caret; play inserts that text.
 */
package accessibility;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/** A keyboard macro: the shortcut key with Shift and R starts and stops recording typed text, with Shift and P types it again. */
public final class MacroPlugin extends KeyBindingPlugin {
  @Override
  protected Map<String, Action> bindings(final EditableTextComponent c, EventBus eventBus) {
    // -1 means no mark is set. The macro starts empty, so play before any recording only removes a
    // selection.
    final int[] start = {-1};
    final String[] macro = {""};
    return map(FontPlugin.shortcut("shift R"), new AbstractAction("macro-record") {
      public void actionPerformed(ActionEvent e) {
        if (start[0] < 0) {
          start[0] = c.getCaretPosition();
        } else {
          // The span is taken in either direction: mark 10 and caret 4 copy offsets 4 to 10, six
          // characters.
          int from = Math.min(start[0], c.getCaretPosition());
          int to = Math.max(start[0], c.getCaretPosition());
          macro[0] = text(c, from, to);
          start[0] = -1;
        }
      }
    }, FontPlugin.shortcut("shift P"), new AbstractAction("macro-play") {
      public void actionPerformed(ActionEvent e) {
        c.replaceSelection(macro[0]);
      }
    });
  }

  private static String text(JTextComponent c, int from, int to) {
    try {
      // The end is clamped to the document length. A start past that length makes the length
      // negative, and the exception gives "".
      return c.getText(from, Math.min(to, c.getDocument().getLength()) - from);
    } catch (BadLocationException e) {
      return "";
    }
  }
}
