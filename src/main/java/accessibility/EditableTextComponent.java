package accessibility;

import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.spelling.SpellChecker;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/** The editor's HTML text component: paragraph-tracking caret, wrapped text UIs, lazily loaded spelling. */
public class EditableTextComponent extends JTextPane implements com.lorvoria.editlive.view.LorvoriaEditorPane {
  /** The component's document, which holds its style sheet. */
  public static final FieldMapper<EditableTextComponent, EditorDocument> COMPONENT_STYLES = new FieldMapper<EditableTextComponent, EditorDocument>() {
    @Override
    public EditorDocument apply(EditableTextComponent component) {
      return component.getEditorDocument();
    }
  };
  private FieldMapper<TextUI, TextUI> uiMapper;
  private LazyValue<Optional<SpellChecker>> spelling;
  private Optional<SpellChecker> checker;
  final EditorSettings settings;
  final StyleSheet styles;
  final EventBus eventBus;

  /**
   * The superclass constructor installs a UI while uiMapper is still null; setUI passes that UI
   * through unchanged.
   */
  private EditableTextComponent(EditorSettings settings, StyleSheet styles, EventBus eventBus) {
    this.settings = settings;
    this.styles = styles;
    this.eventBus = eventBus;
  }

  /** A component whose every installed text UI is passed through uiMapper first. */
  public static EditableTextComponent create(ParagraphModel caret, EditorSettings settings, StyleSheet styles,
      EventBus eventBus, FieldMapper<TextUI, TextUI> uiMapper, LazyValue<Optional<SpellChecker>> spelling) {
    EditableTextComponent c = new EditableTextComponent(settings, styles, eventBus);
    c.uiMapper = uiMapper;
    c.spelling = spelling;
    // Installs the UI again, now through uiMapper.
    c.updateUI();
    // Set after updateUI, so this caret replaces any the UI installed.
    c.setCaret(caret);
    return c;
  }

  @Override
  public void setUI(TextUI ui) {
    super.setUI(uiMapper == null || ui == null ? ui : uiMapper.apply(ui));
  }

  public EditorDocument getEditorDocument() {
    // The document must be an EditorDocument; otherwise this throws ClassCastException.
    return (EditorDocument) getDocument();
  }

  public HTMLDocument getHtmlDocument() {
    return (HTMLDocument) getDocument();
  }

  /** The caret as a table caret, for cell selections. */
  public TableCaret getTableCaret() {
    // The caret must be a TableCaret; otherwise this throws ClassCastException.
    return (TableCaret) getCaret();
  }

  public ParagraphModel getParagraphModel() {
    return (ParagraphModel) getCaret();
  }

  public View rootView() {
    return getUI().getRootView(this);
  }

  /** The views under the point, from the root view down to the deepest one. */
  public List<View> hitTest(Point point) {
    List<View> hits = new ArrayList<View>();
    View view = rootView();
    // The component's own bounds at (0, 0): the root view's allocation.
    Shape area = new Rectangle(getSize());
    while (view != null && area != null && area.contains(point)) {
      hits.add(view);
      int index = view.getViewIndex(point.x, point.y, area);
      // No child under the point, so the current view is the deepest hit.
      if (index < 0) {
        break;
      }
      area = view.getChildAllocation(index, area);
      view = view.getView(index);
    }
    return hits;
  }

  public void setSpelling(LazyValue<Optional<SpellChecker>> spelling) {
    this.spelling = spelling;
    // Clears the cached engine, so the next getSpellChecker loads from the new supplier.
    this.checker = null;
  }

  /** The spelling engine, loaded on first use; empty when none could be loaded. */
  public synchronized Optional<SpellChecker> getSpellChecker() {
    // Null means not yet loaded. The lock ensures one load per supplier, not one per caller.
    if (checker == null) {
      checker = spelling == null ? Optional.<SpellChecker>empty() : spelling.get();
    }
    return checker;
  }
}
