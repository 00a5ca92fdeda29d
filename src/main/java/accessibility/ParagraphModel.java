package accessibility;

import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.java2.editor.DocumentModifier;

import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

/** The editor's caret, which knows the paragraph it is in. */
public class ParagraphModel extends TableCaret {
  /**
   * Each call gives a new model.
   */
  public static ParagraphModel create(EditorSettings settings, DocumentModifier modifier, EventBus eventBus,
      ModeSettings modeSettings) {
    return new ParagraphModel();
  }

  /** Whether a selection holds whole or part paragraphs. */
  public boolean hasParagraphs() {
    // A bare caret, where dot equals mark, holds no paragraphs.
    return getDot() != getMark();
  }

  /** The paragraphs the selection touches, in document order. */
  public java.util.List<Element> paragraphs() {
    StyledDocument doc = (StyledDocument) getComponent().getDocument();
    java.util.List<Element> list = new java.util.ArrayList<Element>();
    // last is the final selected position, one before the end, but never before the start. Dot 5
    // and mark 12 give 11; with no selection last is the caret, so its paragraph is still listed.
    int last = Math.max(Math.min(getDot(), getMark()), Math.max(getDot(), getMark()) - 1);
    // Jumps to each next paragraph's start, so each paragraph is listed once, however many
    // selected positions it holds.
    for (int pos = Math.min(getDot(), getMark()); pos <= last; pos = doc.getParagraphElement(pos).getEndOffset()) {
      list.add(doc.getParagraphElement(pos));
    }
    return list;
  }

  /** The paragraph element at the caret. */
  public Element getParagraphElement() {
    // Uses the dot, the moving end of a selection, not the mark.
    return ((StyledDocument) getComponent().getDocument()).getParagraphElement(getDot());
  }
}
