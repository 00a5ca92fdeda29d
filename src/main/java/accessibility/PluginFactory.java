package accessibility;

import java.util.Map;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;

/** The editing key plugins: basic word deletion, and advanced paragraph selection. */
public final class PluginFactory {
  private PluginFactory() {
  }

  /** The shortcut key with Backspace or Delete deletes the previous or next word. */
  public static EditorPlugin basic() {
    // Each key maps to the matching action of the component's own editor kit, so deletion follows
    // the kit's idea of a word.
    return new KeyBindingPlugin() {
      @Override
      protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
        // The keys and actions alternate in key, action pairs.
        return map(FontPlugin.shortcut("BACK_SPACE"), kitAction(c, DefaultEditorKit.deletePrevWordAction),
            FontPlugin.shortcut("DELETE"), kitAction(c, DefaultEditorKit.deleteNextWordAction));
      }
    };
  }

  /** The shortcut key with Shift and Up or Down selects to the start or end of the paragraph. */
  public static EditorPlugin advanced() {
    // These actions extend the current selection rather than moving the caret.
    return new KeyBindingPlugin() {
      @Override
      protected Map<String, Action> bindings(EditableTextComponent c, EventBus eventBus) {
        return map(FontPlugin.shortcut("shift UP"), kitAction(c, DefaultEditorKit.selectionBeginParagraphAction),
            FontPlugin.shortcut("shift DOWN"), kitAction(c, DefaultEditorKit.selectionEndParagraphAction));
      }
    };
  }
}
