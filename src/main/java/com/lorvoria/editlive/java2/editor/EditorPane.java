package com.lorvoria.editlive.java2.editor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorSettings;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.operation.DocumentOperationManager;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;
import com.lorvoria.editlive.spelling.SpellChecker;
import com.lorvoria.editlive.spelling.SpellerLoader;

import accessibility.ActionHolder;
import accessibility.EditContext;
import accessibility.EditableTextComponent;
import accessibility.EventBus;
import accessibility.FieldMapper;
import accessibility.LazyValue;
import accessibility.Listener;
import accessibility.DocumentState;
import accessibility.Optional;
import accessibility.ParagraphModel;
import accessibility.PluginRegistry;
import accessibility.Task;
import accessibility.ToggleState;
import accessibility.ToolbarState;
import accessibility.CommandSet;
import accessibility.TagSearch;

import java.awt.BorderLayout;
import java.io.StringReader;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.UndoManager;

/** The editor: an HTML text component in a scroll pane, with its document, parser, listener and undoable edits. */
public class EditorPane extends JPanel {
  static final Log log = LogFactory.getLog(EditorPane.class);
  /** The pane's text component. */
  public static final FieldMapper<EditorPane, EditableTextComponent> PANE_ACCESSOR = new FieldMapper<EditorPane, EditableTextComponent>() {
    @Override
    public EditableTextComponent apply(EditorPane editor) {
      return editor.pane;
    }
  };
  final LorvoriaHtmlEditorKit kit;
  final DocumentState model = new DocumentState();
  EditorDocument editorDocument;
  final EditorConstants document = new EditorConstants();
  final EventBus eventBus;
  final EditableTextComponent pane;
  final JTextComponent textArea;
  final JScrollPane scrollPane;
  EditContext context = EditContext.NONE;
  ToggleState directionSetting;
  LazyValue<Optional<SpellChecker>> spellingOptions = new EditorPane$39(SpellerLoader.DEFAULT);
  accessibility.EditorController controller;
  final ConfigDocument config;
  private final Listener listener = new Listener();
  private final DocumentOperationManager operationManager;
  private final DocumentModifier documentModifier;
  private final PluginRegistry plugins;
  private final Task initializeTask;
  private final CustomTagNotifier customTags;
  private final LazyValue<Object> parser = new EditorPane$1(this);

  public EditorPane(EditorSettings controller, boolean spellCheck, UndoManager undoManager, OperationManager operationManager,
      ToolbarState toolbarState, DocumentModifier documentModifier, PluginRegistry plugins, ActionHandler actionHandler,
      CommandSet commandSet, TagSearch tagSearch, ParagraphModel paragraphModel, Task initializeTask, String styleSource,
      ConfigDocument config) {
    super(new BorderLayout());
    this.eventBus = toolbarState.getEventBus();
    this.config = config;
    this.operationManager = (DocumentOperationManager) operationManager;
    this.operationManager.setLimit(undoManager.getLimit());
    this.documentModifier = documentModifier;
    this.plugins = plugins;
    this.initializeTask = initializeTask;
    if (!spellCheck) {
      spellingOptions = new LazyValue<Optional<SpellChecker>>() {
        @Override
        public Optional<SpellChecker> get() {
          return Optional.empty();
        }
      };
    }
    // The kit's default rules, below the editor's own; the body keeps the editor's default size (the kit's 14pt is its medium).
    javax.swing.text.html.StyleSheet defaults = new javax.swing.text.html.StyleSheet();
    defaults.addStyleSheet(new javax.swing.text.html.HTMLEditorKit().getStyleSheet());
    defaults.addRule("body {font-size: 100%}");
    document.addStyleSheet(defaults);
    if (styleSource != null && styleSource.length() > 0) {
      document.addRule(styleSource);
    }
    String direction = config.getSettings().get("dir");
    directionSetting = ToggleState.create(direction != null, "rtl".equalsIgnoreCase(direction));
    kit = new LorvoriaHtmlEditorKit((accessibility.EditorContext) controller, document, direction);
    pane = (EditableTextComponent) new EditorPane$32(this, new Task() {
      @Override
      public void run() {
        if (EditorPane.this.pane != null) {
          installKeys(EditorPane.this.pane);
        }
      }
    }, paragraphModel, controller).get();
    pane.updateUI(); // the text UI installed while the component was built had no pane for its mouse handler
    textArea = pane;
    if (commandSet != null) {
      commandSet.install(pane);
    }
    pane.setEditorKit(kit);
    accessibility.EditingDialogs.install(pane, documentModifier);
    // Pastes and drops go through the flavor choice and the paste handler; copies stay with the former handler.
    pane.setTransferHandler(new accessibility.PasteTransferHandler(
        new accessibility.PasteHandler((accessibility.EditorContext) controller, documentModifier), pane.getTransferHandler()));
    final java.awt.Font font = pane.getFont();
    ((com.lorvoria.editlive.common.EditorController) controller).zoomListeners.add(new FieldMapper<Integer, accessibility.ValueMapper>() {
      @Override
      public accessibility.ValueMapper apply(Integer level) {
        // The pane's font follows the zoom; its change makes the text UI build the views anew, with the sheet's scaled fonts.
        pane.setFont(font.deriveFont(font.getSize2D() * document.setZoomLevel(level)));
        return null; // setZoomLevel reads no result
      }
    });
    scrollPane = new JScrollPane(pane);
    add(scrollPane, BorderLayout.CENTER);
    customTags = new CustomTagNotifier(plugins, controller.getCustomTagController(), pane, eventBus, model);
    if (documentModifier instanceof EditorDocumentModifier) {
      ((EditorDocumentModifier) documentModifier).setTextPane(pane);
      ((EditorDocumentModifier) documentModifier).setContextSource(listener);
    }
    parser.get();
    new EditorPane$37(this).accept(listener);
  }

  /** Binds the pane's own keys in a keymap of its own, over the one its text UI installed. */
  private void installKeys(EditableTextComponent component) {
    Keymap keymap = JTextComponent.addKeymap(null, component.getKeymap());
    component.setKeymap(keymap);
    keymap.addActionForKeyStroke(KeyStroke.getKeyStroke("ENTER"), new NewlineAction("insert-break"));
    component.setFocusTraversalKeysEnabled(false); // ctrl (shift) TAB, the pane's traversal keys, go to the keymap's focus actions
    FocusKeyBindings.installFocusKeys(new ActionRegistry(component.getActionMap()), keymap, eventBus);
  }

  /** A fresh document on the pane's style sheet, shown in the pane with the operation manager undoing its edits. */
  EditorDocument createEditorDocument(EditorConstants styles) {
    EditorDocument doc = new EditorDocument(styles, this);
    doc.addUndoableEditListener(operationManager);
    pane.setDocument(doc);
    return doc;
  }

  EditorDocument createEditorDocument(CallbackParser parser) {
    EditorDocument doc = createEditorDocument(document);
    doc.setParser(parser.getParser());
    return doc;
  }

  /** Replaces the document's content with the HTML, read through the document's parser. */
  void setDocumentText(EditorDocument doc, String html) {
    try {
      doc.remove(0, doc.getLength());
      kit.read(new StringReader(html), doc, 0);
      pane.setCaretPosition(Math.min(1, doc.getLength()));
      operationManager.clear();
    } catch (Exception e) {
      log.error("Failed to set the document text", e);
    }
  }

  /** Loads HTML as the pane's content, in a new document. */
  public void setText(String html) {
    new EditorPane$23(this, html).run();
    refresh();
  }

  public boolean isReady() {
    return model.isReady();
  }

  /** EDIT while the document may be edited, else READ_ONLY. */
  public com.lorvoria.editlive.mode.EditorMode getMode() {
    return editorDocument.isEditable() ? com.lorvoria.editlive.mode.EditorMode.EDIT : com.lorvoria.editlive.mode.EditorMode.READ_ONLY;
  }

  void finishLoading() {
    customTags.getRefreshCallback().run();
    model.setReady();
  }

  /** Gives every text UI the pane installs the mouse dispatcher for embedded objects. */
  MouseDispatcher createHandler() {
    return new MouseDispatcher(pane);
  }

  /** Runs the initialise task given at creation. */
  void initialize() {
    if (initializeTask != null) {
      initializeTask.run();
    }
  }

  static void updateEditorState(EditorPane editor) {
    editor.pane.setEditable(editor.editorDocument.isEditable() && editor.isEnabled());
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (pane != null) {
      pane.setEnabled(enabled);
      updateEditorState(this);
    }
  }

  public void setReadOnly(boolean readOnly) {
    editorDocument.setEditable(!readOnly);
    updateEditorState(this);
  }

  @Override
  public void requestFocus() {
    pane.requestFocus();
  }

  /** Re-reads the listener's edit context, refreshes the plugins and lays out the content again. */
  public void refresh() {
    listener.refresh();
    context = listener.getContext();
    plugins.attach(pane);
    StyleNames.broadcastStyleNames(editorDocument, eventBus, accessibility.Chooser.FIRST);
    updateLayout();
  }

  public void updateLayout() {
    pane.revalidate();
    pane.repaint();
  }

  public Listener getListener() {
    return listener;
  }

  public JTextComponent getView() {
    return pane;
  }

  public EditorPane getActiveEditor() {
    return this;
  }

  public EditorDocument getEditorDocument() {
    return editorDocument;
  }

  public EditorDocument getDocument() {
    return editorDocument;
  }

  public EditableTextComponent getTextComponent() {
    return pane;
  }

  public EditableTextComponent getEditableComponent() {
    return pane;
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public OperationManager getOperationManager() {
    return operationManager;
  }

  public DocumentOperationManager getUndoManager() {
    return operationManager;
  }

  public DocumentModifier getDocumentModifier() {
    return documentModifier;
  }

  /** Adds the CSS rules to the pane's style sheet and lays out the content again. */
  public void applyStylesheet(String css) {
    document.addRule(css);
    updateLayout();
  }

  /** Spelling loads through the loader on first use; a loader that fails leaves the editor without spelling. */
  public void setSpellerLoader(SpellerLoader loader) {
    spellingOptions = new EditorPane$39(loader);
    pane.setSpelling(spellingOptions);
  }

  public void setScrollUnit(int unit) {
    new EditorPane$5(this).accept(Integer.valueOf(unit));
  }

  public void setTopMargin(int top) {
    new EditorPane$36(this).accept(Integer.valueOf(top));
  }

  /** Forces the direction toggle; a change of its selected flag is broadcast (event 324). */
  public void setDirectionSelected(boolean selected) {
    ToggleState old = directionSetting;
    directionSetting = (ToggleState) new EditorPane$11(selected).apply(old);
    new EditorPane$10(this).accept(old, directionSetting);
  }

  /** An action applying the value (its string form) through the kit. */
  public Action createValueAction(Object value) {
    return (Action) new EditorPane$12(this, value).get();
  }

  /** Runs the action if there is one and marks the event handled. */
  public void runAction(TextEvent event, Optional<ActionHolder> action) {
    new EditorPane$38(new EditorPane$17(event)).accept(action);
  }

  /** Replaces the element with the HTML, under the document lock. */
  public void replaceElementHtml(Element element, String html) {
    new EditorPane$21(this).accept(element, html);
  }
}
