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
import com.lorvoria.editlive.spelling.SpellerLoaderException;

import accessibility.ActionHolder;
import accessibility.Binding;
import accessibility.Chooser;
import accessibility.Dispatcher;
import accessibility.EditContext;
import accessibility.EditableTextComponent;
import accessibility.EditingDialogs;
import accessibility.EditorController;
import accessibility.EditorContext;
import accessibility.EventBus;
import accessibility.EventFactory;
import accessibility.FieldMapper;
import accessibility.LazyValue;
import accessibility.Listener;
import accessibility.DocumentState;
import accessibility.Optional;
import accessibility.PairConsumer;
import accessibility.PasteHandler;
import accessibility.PasteTransferHandler;
import accessibility.ParagraphModel;
import accessibility.PluginRegistry;
import accessibility.ScrollPaneFactory;
import accessibility.SpellerConfig;
import accessibility.Task;
import accessibility.ToggleState;
import accessibility.ToolbarState;
import accessibility.CommandSet;
import accessibility.TagSearch;
import accessibility.TextUiWrapper;
import accessibility.ValueAction;
import accessibility.ValueMapper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelListener;
import java.io.StringReader;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.TextUI;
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
  /**
   * Parsing holds its lock. finishLoading marks it ready, so isReady turns true once the first
   * document is built.
   */
  final DocumentState model = new DocumentState();
  /**
   * Null until parser.get() in the constructor builds the first document. Each later load replaces
   * it.
   */
  EditorDocument editorDocument;
  final EditorConstants document = new EditorConstants();
  final EventBus eventBus;
  final EditableTextComponent pane;
  final JTextComponent textArea;
  final JScrollPane scrollPane;
  EditContext context = EditContext.NONE;
  ToggleState directionSetting;
  /**
   * Loads spelling on first use. It is replaced by an always-empty value when spelling is off.
   */
  LazyValue<Optional<SpellChecker>> spellingOptions = new SpellCheckerLoader(SpellerLoader.DEFAULT);
  EditorController controller;
  final ConfigDocument config;
  private final Listener listener = new Listener();
  private final DocumentOperationManager operationManager;
  private final DocumentModifier documentModifier;
  private final PluginRegistry plugins;
  private final Task initializeTask;
  private final CustomTagNotifier customTags;
  private final LazyValue<Object> parser = new ParserLoader(this);

  public EditorPane(EditorSettings controller, boolean spellCheck, UndoManager undoManager, OperationManager operationManager,
      ToolbarState toolbarState, DocumentModifier documentModifier, PluginRegistry plugins, ActionHandler actionHandler,
      CommandSet commandSet, TagSearch tagSearch, ParagraphModel paragraphModel, Task initializeTask, String styleSource,
      ConfigDocument config) {
    super(new BorderLayout());
    this.eventBus = toolbarState.getEventBus();
    this.config = config;
    this.operationManager = (DocumentOperationManager) operationManager;
    // The undo history keeps as many steps as the given undo manager's limit.
    this.operationManager.setLimit(undoManager.getLimit());
    this.documentModifier = documentModifier;
    this.plugins = plugins;
    this.initializeTask = initializeTask;
    // Must stay ahead of the component's creation, which takes spellingOptions as it stands then.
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
    // The editor's own rules go on top of the kit defaults added above.
    if (styleSource != null && styleSource.length() > 0) {
      document.addRule(styleSource);
    }
    String direction = config.getSettings().get("dir");
    // No dir setting leaves the toggle disabled. Any dir enables it, and only "rtl", in any case,
    // selects it: "RTL" gives enabled and selected, "ltr" gives enabled but not selected.
    directionSetting = ToggleState.create(direction != null, "rtl".equalsIgnoreCase(direction));
    kit = new LorvoriaHtmlEditorKit((EditorContext) controller, document, direction);
    pane = (EditableTextComponent) new TextComponentFactory(this, new Task() {
      @Override
      public void run() {
        // pane stays null until the factory returns, so a run before then binds no keys.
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
    EditingDialogs.install(pane, documentModifier);
    // Pastes and drops go through the flavor choice and the paste handler; copies stay with the former handler.
    pane.setTransferHandler(new PasteTransferHandler(
        new PasteHandler((EditorContext) controller, documentModifier), pane.getTransferHandler()));
    // The unzoomed font is taken once, so each zoom scales it afresh. Level 2 makes 12pt into
    // 14.4pt, whatever the level was before.
    final Font font = pane.getFont();
    ((com.lorvoria.editlive.common.EditorController) controller).zoomListeners.add(new FieldMapper<Integer, ValueMapper>() {
      @Override
      public ValueMapper apply(Integer level) {
        // The pane's font follows the zoom; its change makes the text UI build the views anew, with the sheet's scaled fonts.
        pane.setFont(font.deriveFont(font.getSize2D() * document.setZoomLevel(level)));
        return null; // setZoomLevel reads no result
      }
    });
    scrollPane = new JScrollPane(pane);
    add(scrollPane, BorderLayout.CENTER);
    customTags = new CustomTagNotifier(plugins, controller.getCustomTagController(), pane, eventBus, model);
    // Only this implementation is given the pane, and the listener as its context source.
    if (documentModifier instanceof EditorDocumentModifier) {
      ((EditorDocumentModifier) documentModifier).setTextPane(pane);
      ((EditorDocumentModifier) documentModifier).setContextSource(listener);
    }
    // Builds the first document. It must follow the kit and the pane, and come before the listener
    // install, whose updateEditorState reads editorDocument.
    parser.get();
    new ListenerInstaller(this).accept(listener);
  }

  /** Binds the pane's own keys in a keymap of its own, over the one its text UI installed. */
  private void installKeys(EditableTextComponent component) {
    // An unnamed keymap whose parent is the UI's keymap. Keys bound here win, and all others fall
    // through to the parent.
    Keymap keymap = JTextComponent.addKeymap(null, component.getKeymap());
    component.setKeymap(keymap);
    keymap.addActionForKeyStroke(KeyStroke.getKeyStroke("ENTER"), new NewlineAction("insert-break"));
    component.setFocusTraversalKeysEnabled(false); // ctrl (shift) TAB, the pane's traversal keys, go to the keymap's focus actions
    FocusKeyBindings.installFocusKeys(new ActionRegistry(component.getActionMap()), keymap, eventBus);
  }

  /** A fresh document on the pane's style sheet, shown in the pane with the operation manager undoing its edits. */
  EditorDocument createEditorDocument(EditorConstants styles) {
    EditorDocument doc = new EditorDocument(styles, this);
    // The operation manager collects the document's undoable edits.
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
      // This remove goes through mayChange. TextLoader hands over a new, editable document, so it
      // is not blocked.
      doc.remove(0, doc.getLength());
      kit.read(new StringReader(html), doc, 0);
      // Puts the caret after the first character, or at 0 in an empty document.
      pane.setCaretPosition(Math.min(1, doc.getLength()));
      // Cleared so that the load itself cannot be undone.
      operationManager.clear();
    } catch (Exception e) {
      // Failures are logged, not thrown, and the document may then hold part of the content.
      log.error("Failed to set the document text", e);
    }
  }

  /** Loads HTML as the pane's content, in a new document. */
  public void setText(String html) {
    new TextLoader(this, html).run();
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
    // Custom tags are refreshed before the ready flag is set.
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
    // The pane takes edits only when the document allows them and this panel is enabled.
    editor.pane.setEditable(editor.editorDocument.isEditable() && editor.isEnabled());
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // pane is a final field that stays null until the constructor assigns it, so earlier calls
    // only set the panel.
    if (pane != null) {
      pane.setEnabled(enabled);
      updateEditorState(this);
    }
  }

  public void setReadOnly(boolean readOnly) {
    // Affects only the current document. TextLoader carries the flag over to the next one.
    editorDocument.setEditable(!readOnly);
    updateEditorState(this);
  }

  @Override
  public void requestFocus() {
    pane.requestFocus();
  }

  /** Re-reads the listener's edit context, refreshes the plugins and lays out the content again. */
  public void refresh() {
    // The listener refreshes before its context is read.
    listener.refresh();
    context = listener.getContext();
    plugins.attach(pane);
    StyleNames.broadcastStyleNames(editorDocument, eventBus, Chooser.FIRST);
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
    // Replaces the current value and hands the new one to the pane. Nothing loads until first use.
    spellingOptions = new SpellCheckerLoader(loader);
    pane.setSpelling(spellingOptions);
  }

  public void setScrollUnit(int unit) {
    new ScrollUnitSetter(this).accept(unit);
  }

  public void setTopMargin(int top) {
    new TopMarginSetter(this).accept(top);
  }

  /** Forces the direction toggle; a change of its selected flag is broadcast (event 324). */
  public void setDirectionSelected(boolean selected) {
    // The old state is kept so the broadcaster can compare old and new.
    ToggleState old = directionSetting;
    directionSetting = (ToggleState) new ToggleValueSetter(selected).apply(old);
    new DirectionChangeBroadcaster(this).accept(old, directionSetting);
  }

  /** An action applying the value (its string form) through the kit. */
  public Action createValueAction(Object value) {
    return (Action) new ValueActionFactory(this, value).get();
  }

  /** Runs the action if there is one and marks the event handled. */
  public void runAction(TextEvent event, Optional<ActionHolder> action) {
    // With no action, nothing runs and the event stays unhandled.
    new IfPresentBinding(new ActionRunner(event)).accept(action);
  }

  /** Replaces the element with the HTML, under the document lock. */
  public void replaceElementHtml(Element element, String html) {
    new ElementHtmlReplacer(this).accept(element, html);
  }

  static final class ParserLoader implements LazyValue {
    private EditorPane editor;

    ParserLoader(EditorPane editor) {
      this.editor = editor;
    }

    @Override
    public final Object get() {
      // Builds the parser and a new editor document read through it.
      final CallbackParser parser = CallbackParser.create(editor.kit, editor.model);
      // Every call builds a new document and shows it in the pane. The constructor calls this
      // once.
      editor.editorDocument = editor.createEditorDocument(parser);
      editor.editorDocument.setParser(parser.getParser());
      // The document buffers up to 100 parsed tokens before it updates its element structure.
      editor.editorDocument.setTokenThreshold(100);
      // Loading is finished only once, on the first call, if the editor was not yet ready.
      if (!editor.isReady())
        editor.finishLoading();

      return parser;
    }
  }

  static final class ScrollUnitSetter implements Binding {
    private EditorPane editor;

    ScrollUnitSetter(EditorPane editor) {
      this.editor = editor;
    }

    @Override
    public final void accept(Object scrollUnit) {
      // Every call builds a new view and a new vertical bar.
      final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL);

      final MouseWheelListener[] listeners = editor.pane.getMouseWheelListeners();
      // The pane's wheel listener is handed on only when there is exactly one; with none or
      // several, none is passed.
      final Optional wheelListener = listeners.length == 1 ?
          Optional.some(listeners[0]) : Optional.empty();

      // The created view and the new vertical bar replace the scroll pane's current ones, so the
      // scroll unit takes effect.
      final JComponent view = ScrollPaneFactory.create(editor.pane, (Integer)scrollUnit, wheelListener, scrollBar);
      editor.scrollPane.setViewportView(view);
      editor.scrollPane.setVerticalScrollBar(scrollBar);
    }
  }

  static final class DirectionChangeBroadcaster extends PairConsumer {
    private EditorPane editor;

    DirectionChangeBroadcaster(EditorPane editor) {
      this.editor = editor;
    }

    @Override
    public final void accept(Object oldState, Object newState) {
      final ToggleState old = (ToggleState)oldState;
      final ToggleState updated = (ToggleState)newState;
      // Only a change in the selected flag fires event 324, carrying the new value; other state
      // changes stay silent.
      if (old.isSelected() != updated.isSelected())
        editor.eventBus.broadcastEvent(EventFactory.create(324, updated.isSelected()));
    }
  }

  static final class ToggleValueSetter implements FieldMapper {
    private boolean enabled;

    ToggleValueSetter(boolean enabled) {
      this.enabled = enabled;
    }

    @Override
    public final Object apply(Object state) {
      // Sets the toggle to the fixed enabled value given at construction, whatever the incoming
      // state holds.
      return ((ToggleState)state).withValue(enabled);
    }
  }

  static final class ValueActionFactory implements LazyValue {
    private Object value;
    private EditorPane editor;

    ValueActionFactory(EditorPane editor, Object value) {
      this.editor = editor;
      this.value = value;
    }

    @Override
    public final Object get() {
      // The action's value is the string form of the given object.
      String name = value.toString();
      ValueAction action = new ValueAction(editor.kit);
      // Stored under the key "value".
      action.putValue("value", name);
      return action;
    }
  }

  static final class ActionRunner implements Binding {
    private TextEvent event;

    ActionRunner(TextEvent event) {
      this.event = event;
    }

    @Override
    public final void accept(Object action) {
      ((ActionHolder)action).getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
      // Marked handled only after the action returns without throwing.
      event.setHandled(true);
    }
  }

  static final class ElementHtmlReplacer extends PairConsumer {
    final EditorPane editor;

    ElementHtmlReplacer(EditorPane editor) {
      this.editor = editor;
    }

    @Override
    public final void accept(Object element, Object html) {
      final Task elementEdit = new ElementEditTask(this, (Element)element, (String)html);
      // When the model is already locked the edit runs right away, since dispatching would wait
      // on that same lock.
      if (editor.model.isLocked())
        elementEdit.run();
      else
        Dispatcher.dispatch(editor.pane, editor.context, editor.model, elementEdit);
    }
  }

  static final class TextLoader extends Task {
    private String html;
    private EditorPane editor;

    TextLoader(EditorPane editor, String html) {
      this.editor = editor;
      this.html = html;
    }

    @Override
    public final void run() {
      // A new editor document is created before text is set, so old content is not reused; it
      // keeps the read-only state of the document it replaces.
      final boolean editable = editor.editorDocument.isEditable();
      editor.editorDocument = editor.createEditorDocument(editor.document);
      editor.setDocumentText(editor.editorDocument, editorString(html, editor.kit.direction()));
      editor.editorDocument.setEditable(editable);
    }

    // Adds the text direction as a dir attribute on the body tag.
    private String editorString(String html, String dir) {
      // Html is returned unchanged when direction is off, no direction is known, or there is no
      // body tag or it is never closed by a '>'.
      if (!editor.directionSetting.isEnabled() || dir == null || TagSearch.find("<body", html.toLowerCase()) < 0)
        return html;

      final String lHtml = html.toLowerCase();
      final int bIndex = TagSearch.find("<body", lHtml);
      // Inserts before the first '>' after "<body", e.g. "<body class=x>" becomes "<body class=x
      // dir='rtl'>".
      final int closeBody = lHtml.indexOf('>', bIndex);
      if (closeBody < 0)
        return html;
      // The direction is lowercased, so "RTL" is written as dir='rtl'.
      return html.substring(0, closeBody) + " dir='" + dir.toLowerCase() + '\'' + html.substring(closeBody);
    }
  }

  static final class TextComponentFactory implements LazyValue {
    private ParagraphModel model;
    private EditorSettings settings;
    final Task task;
    final EditorPane editor;

    TextComponentFactory(EditorPane editor, Task task, ParagraphModel model, EditorSettings settings) {
      this.editor = editor;
      this.task = task;
      this.model = model;
      this.settings = settings;
    }

    @Override
    public final Object get() {
      final FieldMapper<TextUI, TextUI> mapper = new FieldMapper<TextUI, TextUI>() {
        @Override
        public final TextUI apply(TextUI textUI) {
          // Every text UI the component installs is wrapped so it gains the editor's handler
          // and the given task.
          return new TextUiWrapper(textUI, editor.createHandler(), task);
        }
      };

      // The component is built with the editor's document, events and spelling options.
      return EditableTextComponent.create(model, settings, editor.document, editor.eventBus, mapper,
                                          editor.spellingOptions);
    }
  }

  static final class TopMarginSetter implements Binding {
    private EditorPane editor;

    TopMarginSetter(EditorPane editor) {
      this.editor = editor;
    }

    @Override
    public final void accept(Object top) {
      // The top margin is the given value; the other sides are always zero.
      editor.textArea.setMargin(new Insets(((Integer)top), 0, 0, 0));
      // Tells the root view its preferred size changed so layout picks up the new margin.
      editor.pane.rootView().preferenceChanged(null, false, true);
    }
  }

  static final class ListenerInstaller implements Binding {
    private EditorPane editor;

    ListenerInstaller(EditorPane editor) {
      this.editor = editor;
    }

    @Override
    public final void accept(Object listener) {
      final Listener obsListener = (Listener)listener;
      obsListener.attach(editor.pane);
      editor.model.addListener(obsListener);
      // The controller needs the attached listener, so it is created only after attach and
      // addListener.
      editor.controller = new EditorController(editor.pane, obsListener, editor.kit.settings,
                                               editor.config.getSettings());
      // Initialisation runs now only when auto start is configured; the editor state is updated
      // in both cases.
      if (editor.config.isAutoStart())
        editor.initialize();

      EditorPane.updateEditorState(editor);
    }
  }

  static final class IfPresentBinding implements Binding {
    private Binding binding;

    IfPresentBinding(Binding binding) {
      this.binding = binding;
    }

    @Override
    public final void accept(Object model) {
      ((Optional)model).ifPresent(binding);
    }
  }

  static final class SpellCheckerLoader implements LazyValue {
    private SpellerLoader loader;

    SpellCheckerLoader(SpellerLoader loader) {
      this.loader = loader;
    }

    /**
     * A loader failure is logged and turned into an empty optional, so the editor runs without
     * spelling instead of failing.
     */
    private Optional<SpellChecker> loadChecker() {
      try {
        // The checker always loads with the default speller configuration.
        return Optional.of(loader.load(SpellerConfig.defaults()));
      } catch (SpellerLoaderException e) {
        EditorPane.log.error("Failed to load spelling engine", e);
        return Optional.empty();
      }
    }

    @Override
    public final Object get() {
      // Every call loads again, since nothing is cached here.
      return loadChecker();
    }
  }
}
