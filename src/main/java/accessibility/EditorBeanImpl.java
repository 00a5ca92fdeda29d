/*
 * Puts an editor controller inside a Swing panel and exposes its content, configuration, style
 * sheet and helper managers to callers. Until initializeEditor has built the editor and set
 * session.ready, values that are set or read go through a BeanState holder; once the session is
 * ready, the content getters and setters go to the session's controller instead. configure must
 * run first, because it creates the session that most methods dereference; start then marks the
 * session started and builds the editor. Replacing the configuration, the DOM document or, on a
 * session that is started but not ready, the style sheet saves the live HTML, swaps in an empty
 * session and rebuilds the panel.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.cache.CacheManager;
import com.lorvoria.cache.StringConverter;
import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.EditorConfig;
import com.lorvoria.editlive.PasteFilter;
import com.lorvoria.editlive.SourceFilter;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.common.TextUtil;
import com.lorvoria.editlive.custom.ActionController;
import com.lorvoria.editlive.custom.CustomTagController;
import com.lorvoria.editlive.custom.FileUploader;
import com.lorvoria.editlive.custom.HTTPRequestCallback;
import com.lorvoria.editlive.custom.HTTPUrlCallback;
import com.lorvoria.editlive.custom.HyperlinkDialogComponent;
import com.lorvoria.editlive.custom.ImageDialogComponent;
import com.lorvoria.editlive.ephoxaction.toolbar.ToolbarFactory;
import com.lorvoria.editlive.http.manager.HttpManagerFactory;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.config.ConfigItem;
import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.java2.editor.EditorHandle;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;
import com.lorvoria.editlive.mode.EditorMode;
import com.lorvoria.editlive.model.DocumentManager;
import com.lorvoria.editlive.model.ImageManager;
import com.lorvoria.editlive.model.table.TableManager;
import com.lorvoria.editlive.plugins.PreProcessor;
import com.lorvoria.editlive.spelling.SpellerLoader;
import com.lorvoria.editlive.view.EditorActions;
import com.lorvoria.editlive.view.LorvoriaEditorPane;
import com.lorvoria.editlive.view.ViewManager;
import com.lorvoria.editlive.view.selection.SelectionManager;
import com.lorvoria.editlive.view.style.StyleManager;
import com.lorvoria.version.VersionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Document;

@SuppressWarnings(
  {
    "restriction",
    "rawtypes",
    "unchecked",
    "boxing"
  }
)
public final class EditorBeanImpl implements EditorBean {

  // The logger is obtained under ELJBean's class, so messages from this class appear in that
  // logger's category.
  private static final Log LOG = LogFactory.getLog(ELJBean.class);

  // Fallback configuration parsed from the bundled standard.xml resource, taken by
  // initializeEditor only when no configuration was supplied. On any failure it logs the error,
  // shows message 311 in a dialog and yields an empty Optional instead of throwing.
  private static LazyValue<Optional<EditorConfig>> defaultConfig = new LazyValue() {
    private static Optional<EditorConfig> createDefaultConfig() {
      try {
        return EditorConfig.fromString(BeanState.loadDefaultConfig());
      } catch (Exception e) {
        LOG.error("Unable to set default configuration text", e);
        JOptionPane.showMessageDialog(null, MessageBundle.get(311, "2"));
        return Optional.empty();
      }
    }

    @Override
    public final Object get() {
      return createDefaultConfig();
    }
  };

  private final JPanel panel;
  private final EditorHost host;
  private final ELJBean bean;
  // Passed unchanged to EditorFactory.create each time the editor is built.
  private final Task toolbarHost;
  private final VersionInfo versionInfo;
  // Replaced by configure, swapped for an empty session before a rebuild, and set to null by
  // destroy; methods that read its fields need it non-null.
  private EditorSession session;
  // The focus listener currently installed on the panel, kept so that the next rebuild can remove
  // it before adding its own.
  private FocusListener panelFocus;

  public EditorBeanImpl(final JPanel panel, final EditorHost host, final ELJBean bean, final Task toolbarHost, VersionInfo versionInfo) {
    this.panel = panel;
    this.host = host;

    this.bean = bean;
    this.toolbarHost = toolbarHost;
    this.versionInfo = versionInfo;
  }

 // Starts a fresh session, loads localization and bootstrap, then stores the configuration and the
 // initial text in the state. Any exception from building the editor is logged, not thrown, so the
 // caller cannot tell whether construction succeeded.
 public final void configure(
   boolean initialize,
   String content,
   String stylesheet,
   int width,
   int height,
   Optional<EditorConfig> config,
   EditorController controller
 ) {
    session = EditorSession.create(initialize, width, height, controller);

    Localization.load();

    Bootstrap.init();

    state.config = config;

    // Text containing "<body" in any case is taken as a full page and kept as html; other text is
    // kept as body content. For example "<HTML><BODY>hi</BODY></HTML>" goes to html, while
    // "<p>hi</p>" goes to content. A null argument leaves the default empty string.
    if (content != null) {
      if (content.toLowerCase().contains("<body")) {
        state.html = content;
      } else {
        state.content = content;
      }
    }
    if (stylesheet != null) {
      state.stylesheet = stylesheet;
    }

    try {
      // initializeEditor itself returns at once unless the new session is marked started.
      if (initialize) {
        initializeEditor();
      }
    } catch (Exception e) {
      LOG.error("Unable to initialise bean", e);
    }
  }

  @Override
  public final EditorSession getSession() {
    return session;
  }

  // Holds values given before the editor is live and keeps them across rebuilds; the getters fall
  // back to it whenever session.ready is false.
  private final BeanState state = new BeanState();

  @Override
  public final boolean isMenuBarVisible() {
    return state.menuBarVisible;
  }

  // Acts only when the flag changes. It adds each menu bar component at the top of the panel or
  // removes it, then revalidates and repaints so the layout shows the change.
  @Override
  public final void setMenuBarVisible(boolean menuBarVisible) {
    if (state.menuBarVisible != menuBarVisible) {
      state.menuBarVisible = menuBarVisible;

      for (MenuBarComponent item : session.menuBars) {
        if (state.menuBarVisible) {
          panel.add(item, BorderLayout.NORTH);
        } else {
          panel.remove(item);
        }
      }
      panel.revalidate();
      panel.repaint();
    }
  }

  @Override
  public final JMenuBar getMenuBar() {
    return session.menuBars.getMenuBar();
  }

  @Override
  public final boolean isToolbarVisible() {
    return state.toolbarVisible;
  }

  // The flag is always stored. It is pushed to the editor only when ready; otherwise
  // EditorFactory.create receives it at the next build.
  @Override
  public final void setToolbarVisible(boolean toolbarVisible) {
    if (state.toolbarVisible != toolbarVisible) {
      state.toolbarVisible = toolbarVisible;
      if (session.ready)  {
        session.editorComponent.setToolbarVisible(state.toolbarVisible);
      }
    }
  }

  @Override
  public final JComponent getToolbar() {
    return session.editorComponent.getComponent();
  }

  @Override
  public final String getContent() {
    return getContent(true);
  }

  // Before the editor is ready this returns the stored content, which starts as an empty string,
  // and the encode flag has no effect.
  @Override
  public final String getContent(boolean encode) {
    if (session.ready) {
      return TextUtil.getContent(session.controller, encode);
    }
    return state.content;
  }

  // Returns 0 until the editor is ready, as getLength does.
  @Override
  public final int getCaretPosition() {
    if (session.ready) {
      EditorPane pane = session.controller.getEditorPane();
      return TextUtil.caretOffset(pane.getDocument(), pane.getOperationManager(), true);
    } else {
      return 0;
    }
  }

  @Override
  public final int getLength() {
    if (session.ready) {
      EditorPane pane = session.controller.getEditorPane();
      return OffsetUtil.length(pane.getDocument(), pane.getOperationManager());
    } else {
      return 0;
    }
  }

  @Override
  public final String getPlainText() {
    if (session.ready) {
      return TextUtil.getPlainText(session.controller);
    } else {
      return "";
    }
  }

  // Falls back to an empty string when there is no configuration to read text from.
  @Override
  public final String getConfigText() {
    return state.config.flatMap(EditorConfig.TEXT).mapOrDefault(UrlResolver.KEY, "");
  }

  // Replaces the configuration and reloads it; the editor is rebuilt only if the session was
  // started.
  @Override
  public final void loadConfig(URL url) {
    state.config = EditorConfig.fromUrl(url);
    reloadConfig();
  }

  @Override
  public final File getConfigFile() {
    return state.config.flatMap(EditorConfig.FILE).orNull();
  }

  @Override
  public final void loadConfig(File file) {
    state.config = EditorConfig.fromFile(file);
    reloadConfig();
  }

  // The live HTML and stylesheet are saved, then a started session is replaced by an empty one
  // before the editor is rebuilt, so the old controller is never reconfigured.
  private void reloadConfig() {
    // This must run before the session swap, because it reads the live HTML and style sheet from
    // the old ready session; the empty replacement is not ready.
    refreshState();

    if (session.started) {
      session = EditorSession.createEmpty(session);
    }

    if (session.started) {
      try {
        initializeEditor();
      } catch (Exception e) {
        LOG.error("Unable to initialise bean", e);
      }
    }
  }

  @Override
  public final String getStartupContent() {
    return state.config.flatMap(EditorConfig.CONTENT).orElse("");
  }

  // Follows the same order as reloadConfig, but parses the string only after the swap, and any
  // exception from rebuilding reaches the caller instead of being logged.
  @Override
  public final void loadConfigString(String config) {
    refreshState();

    if (session.started) {
      session = EditorSession.createEmpty(session);
    }

    state.config = EditorConfig.fromString(config);

    if (session.started) {
      initializeEditor();
    }
  }

  // Copies the live style sheet and encoded HTML into the state so that a rebuild starts from the
  // current edit. When the editor is not ready it does nothing, and whatever the state already
  // holds is kept.
  private void refreshState() {
    if (session.ready) {
      state.stylesheet = getStylesheet();
      state.html = getHtml(true);
    }
  }


  @Override
  public final String getHtml() {
    return getHtml(true);
  }

  @Override
  public final String getHtml(boolean encode) {
    if (session.ready) {
      return TextUtil.getHtml(session.controller, encode);
    }
    return state.html;
  }

  // When the editor is not ready the argument is trimmed, so it must not be null.
  @Override
  public final void setHtml(String html) {
    if (session.ready) {
      session.controller.getPageState().setContent(html);
    } else {
      state.html = html.trim();
    }
  }

  // The not-ready branch clears the stored html so that the build picks the content. Stored html
  // that is null fails the html check in initializeEditor, and the content is used instead.
  @Override
  public final void setContent(String content) {
    if (session.ready) {
      session.controller.getPageState().setContent(content);
    } else {
      state.content = content.trim();
      state.html = null;
      initializeEditor();
    }
  }

  @Override
  public final String getBodyText() {
    if (session.ready) {
      return TextUtil.getBodyText(session.controller);
    }
    return "";
  }

  @Override
  public final String getXmlText() {
    if (session.ready) {
      return TextUtil.getXml(session.controller);
    }
    return "";
  }

  @Override
  public final String getRawText() {
    if (session.ready) {
      return TextUtil.getRaw(session.controller);
    }
    return "";
  }

  // Empties the pane's undo history, so isDirty reports false until the next edit.
  @Override
  public final void clearHistory() {
    EditorPane pane = session.controller.getEditorPane();
    pane.getUndoManager().clear();
    pane.refresh();
  }

  // The flag has to be set first, because initializeEditor does nothing for a session that is not
  // started.
  @Override
  public final void start() {
    session.started = true;
    initializeEditor();
  }

  private void initializeEditor() {
    if (session.started) {
      // Clears the previous editor or error label so that each build starts with an empty panel.
      panel.removeAll();

      // Every rebuild replaces the listener on the panel. The listener reads the current session
      // on each event, so it follows whatever session is live.
      panel.removeFocusListener(panelFocus);
      panel.addFocusListener(panelFocus = new FocusAdapter() {
        @Override
        public final void focusGained(FocusEvent event) {
          EditorController controller;
          if (session != null && (controller = session.controller) != null) {
            EditorPane pane;
            if ((pane = controller.getEditorPane()) == null) {
              LOG.debug("Cannot transfer focus, editor is not running");
            } else {
              pane.requestFocus();
            }
          }
        }
      });

      // Re-sends focus events from the editor's components to the host; it is attached only when
      // the build succeeds.
      session.listener = new FocusForwarder(host);

      panel.setLayout(new BorderLayout());

      // Uses the width and height given to configure.
      panel.setPreferredSize(new Dimension(session.width, session.height));

      // Ask Java Web Start for the code base, if it is available.
      URL url = null;
      try {
        // Uses reflection, so there is no compile-time dependency on javax.jnlp. An Exception or
        // NoClassDefFoundError leaves url null with only a debug log; any other Throwable is also
        // reported.
        Method lookupMethod = ReflectionUtil.getMethod("javax.jnlp.ServiceManager", "lookup", String.class);
        url = (URL) ReflectionUtil.getMethod("javax.jnlp.BasicService", "getCodeBase")
            .invoke(lookupMethod.invoke(null, "javax.jnlp.BasicService"));
      } catch (Exception | NoClassDefFoundError e) {
        LOG.debug("WebStart not in use.");
      } catch (Throwable e) {
        ErrorReporter.report(e);
        LOG.debug("Failed to determine base URL.", e);
      }

      final EditorController controller = session.controller;
      try {
        // The loader receives the code base before the fallback below is applied, so it sees null
        // when no code base was found.
        final ConfigLoader loader = ConfigLoader.create(url, new CachingHttpManager(), bean, controller.getEncoding());

        controller.setConfigConsumer(loader);

        // Falls back to a file: URL of the current working directory.
        if (url == null) {
          url = new File("").toURI().toURL();
        }

        LOG.debug("Configuring with base URL: " + url);

        // The bundled default is used only when no configuration is present, and it may itself be
        // empty.
        state.config = state.config.or(defaultConfig);

        // With a configuration, ConfigLoadHandler receives it and passes it to the controller;
        // with none, the localization error handler runs.
        state.config.ifPresentOrElse(
          new ConfigLoadHandler(session.controller, url, HtmlSourceLoaderFactory.create()),
          Localization.errorHandler);

        // Runs after the configuration has been given to the controller whose config consumer this
        // loader is.
        loader.load();
      } catch (Exception e) {
        LOG.error("Unable to initialise bean", e);

        // On a load failure the panel shows only the error label and the method returns with
        // session.ready still false.
        showErrorMessage();
        panel.revalidate();
        panel.repaint();
        return;
      }

      // An unlicensed or unconfigured controller shows the error label instead of the editor (event 358).
      if (controller.isUnlicensed() || !controller.isConfigured()) {
        showErrorMessage();
        controller.eventBus.broadcastSimpleEvent(358);
        panel.revalidate();
        panel.validate();
        panel.repaint();
      } else {
        // Chooses the initial document: stored html if non-empty, then content if non-empty,
        // otherwise an empty page skeleton. Because ready is still false here, these getters
        // return state values. For example, html "" and content "<p>a</p>" give "<p>a</p>".
        String html = "<html><body></body></html>";
        if (getHtml(true) != null && !getHtml(true).isEmpty()) {
          html = getHtml(true);
        } else if (!getContent(true).isEmpty()) {
          html = getContent(true);
        }
        LOG.debug("Initialising editor and content");
        EditorHandle component = EditorFactory.create(html, state.stylesheet, controller, false, state.reviewMode, state.toolbarVisible, toolbarHost, versionInfo, controller.eventBus, controller.getConfig());

        session.editorComponent = component;

        // A null load error means the editor component was built.
        if (component.getLoadError() == null)  {
          LOG.debug("Initialising Menu Bar");
          session.menuBars = component.getMenuBars();

          // Menu bars are placed only when the flag is on; setMenuBarVisible adds them later if it
          // is switched on.
          for (MenuBarComponent item : session.menuBars) {
            if (state.menuBarVisible) {
              panel.add(item, BorderLayout.NORTH);
            }
          }

          panel.repaint();

          panel.add(component, BorderLayout.CENTER);
          // The forwarder is attached to both the editable and the text component, so focus on
          // either reaches the host.
          controller.getEditorPane().getEditableComponent().addFocusListener(session.listener);
          controller.getEditorPane().getTextComponent().addFocusListener(session.listener);

          // ready is set only after the components and listeners are in place, and before event
          // 228 is broadcast, so code reacting to that event reads live values through the
          // getters.
          session.ready = true;
          controller.eventBus.broadcastSimpleEvent(228);
        } else {
          // The session stays not ready, so the getters keep using the state values.
          showErrorMessage();

          controller.eventBus.broadcastSimpleEvent(358);
        }

        panel.revalidate();
        panel.validate();
        panel.repaint();
      }
    }
  }

  private EditorPane getEditor() {
    return session.controller.getEditorPane();
  }

  // Uses the controller's own message, or message 19 when that message is empty. With the
  // BorderLayout set before, adding without a constraint puts the label in the centre.
  private void showErrorMessage() {
    String message = session.controller.getErrorMessage();
    if (message.isEmpty()) {
      message = MessageBundle.get(19);
    }

    panel.add(LabelFactory.create(message));
  }

  // Reads the file line by line with the platform default charset and appends '\n' after every
  // line. Line endings are therefore normalized and a final newline is always added, so "a\r\nb"
  // becomes "a\nb\n". Any failure shows message 312 with the file name and returns an empty
  // string; the reader is closed in all cases once it has been opened.
  static String readFileContents(File file) {
    String contents;
    try {
      final StringBuilder sb = new StringBuilder();
      final BufferedReader in = new BufferedReader(new FileReader(file));
      try {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          sb.append(line);
          sb.append('\n');
        }
      } finally {
        in.close();
      }
      contents = sb.toString();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, MessageBundle.get(312, "3", file.getName()));
      contents = "";
    }
    return contents;
  }


  // Relative references in the HTML are taken against the controller's context URL;
  // insertHtmlFromUrl lets the caller pass the URL instead.
  @Override
  public final void insertHtml(String html) {
    session.controller.insertHtml(html, session.controller.getContextUrl());
  }

  @Override
  public final void insertHtmlFromUrl(String html, URL url) {
    session.controller.insertHtml(html, url);
  }

  @Override
  public final String getSelectedHtml() {
    return TextUtil.getSelectedHtml(session.controller);
  }

  @Override
  public final String getCustomTag(String id) {
    return session.controller.getCustomTagController().getCustomTags().get(id);
  }

  // Only replaces the value of an ID that already exists, writing into the map the controller
  // returns; an unknown ID throws, so no tag can be added here.
  @Override
  public final void setCustomTag(String id, String value) {
    Map customTags = session.controller.getCustomTagController().getCustomTags();
    if (customTags.containsKey(id)) {
      customTags.put(id, value);
    } else {
      throw new IllegalArgumentException("Invalid custom tag ID. Custom tag does not exist");
    }
  }

  // Behaves exactly like insertHtml.
  @Override
  public final void insertSnippet(String html) {
    insertHtml(html);
  }

  @Override
  public final String getDebugInfo() {
    // The final field shows whether the editor finished building, which tells a failed build from
    // a running one.
    return EditorController.getProductInfo() + "; Java " + System.getProperty("java.version") + "; " + System.getProperty("os.name") + "; ready " + session.ready;
  }


  @Override
  public final void setStylesheet(String css) {
    final String previous = state.stylesheet;
    state.stylesheet = css;
    // While the editor is live the sheet replaces in place the one the bean gave before. If the
    // editor was started but is not ready, it is rebuilt from scratch with the new sheet.
    if (session.ready) {
      // The rules the bean gave before are removed before the new sheet is applied, so
      // declarations left out of the new sheet do not stay in effect.
      removeRules(previous);
      getEditor().applyStylesheet(css);
    } else if (session.started) {
      session = EditorSession.createEmpty(session);
      state.stylesheet = css;
      initializeEditor();
    }
  }

  /** Takes the declarations of a style sheet the bean gave out of the live editor's sheet. */
  private void removeRules(final String css) {
    final StyleSheet given = new StyleSheet();
    // Parses the earlier sheet on its own, to list its selectors and the properties each one
    // declared.
    given.addRule(css);
    final StyleSheet sheet = ((HTMLDocument) getEditor().getDocument()).getStyleSheet();
    for (final Enumeration<?> names = given.getStyleNames(); names.hasMoreElements();) {
      final String name = (String) names.nextElement();
      final Style rule = sheet.getStyle(name);
      // Selectors that are missing from the live sheet are skipped, because the loop also requires
      // the live rule to be non-null.
      for (final Enumeration<?> keys = given.getStyle(name).getAttributeNames(); rule != null && keys.hasMoreElements();) {
        final Object key = keys.nextElement();
        // The name attribute is kept so that the live style keeps its identity. For example, a
        // given "p { color: red }" removes only color from the live p rule and keeps its other
        // properties.
        if (key != StyleConstants.NameAttribute) {
          rule.removeAttribute(key);
        }
      }
    }
  }

  // When ready, this is read from the session's supplier, so it reflects the sheet currently in
  // effect.
  @Override
  public final String getStylesheet() {
    if (session.ready) {
      return session.stylesheetSupplier.get();
    }
    return state.stylesheet;
  }

  // Counts the document as dirty whenever an undo step exists.
  @Override
  public final boolean isDirty() {
    return getEditor().getUndoManager().canUndo();
  }

  @Override
  public final void setEditable(boolean editable) {
    session.controller.setPaneEnabled(editable);
  }

  // Returns the editable component of the pane, or null when there is no pane.
  @Override
  public final synchronized LorvoriaEditorPane getEditorPane() {
    LOG.debug("Editor Pane retrieved. Untracked modifications may be made which will cause problems with track changes.");
    return getEditableComponent();
  }

  private EditableTextComponent getEditableComponent() {
    EditorPane pane = getEditor();
    if (pane == null) {
      return null;
    }

    return pane.getEditableComponent();
  }

  @Override
  public final synchronized JTextComponent getTextComponent() {
    return getEditor().getTextComponent();
  }

  @Override
  public final Document getDomDocument() {
    return state.config.flatMap(EditorConfig.DOCUMENT).orNull();
  }

  // Same save, swap, replace and rebuild order as loadConfigString.
  @Override
  public final void setDomDocument(Document document) {
    refreshState();

    if (session.started) {
      session = EditorSession.createEmpty(session);
    }

    state.config = EditorConfig.fromDocument(document);

    if (session.started) {
      initializeEditor();
    }
  }

  // The text is escaped for the controller's encoding before it is broadcast as event 82.
  @Override
  public final void fireTextEvent(String text) {
    EditorController controller = session.controller;
    String resolved = UrlResolver.escapeForCharset(text, controller.getEncoding());
    controller.eventBus.broadcastEvent(new TextEvent(this, 82, resolved, 2));
  }

  @Override
  public final void reset() {
    session.controller.eventBus.clear();
  }

  @Override
  public final boolean isInitialized() {
    return session.controller.isConfigured();
  }

  @Override
  public final void openImageDialog(Class<? extends ImageDialogComponent> dialogClass, Object[] args) {
    session.controller.addImageDialogComponent(dialogClass, args);
  }

  @Override
  public final void openHyperlinkDialog(Class<? extends HyperlinkDialogComponent> dialogClass, Object[] args) {
    session.controller.addHyperlinkDialogComponent(dialogClass, args);
  }

  @Override
  public final String getBaseUrl() {
    return session.controller.getDocumentBase().toExternalForm();
  }

  @Override
  public final void setBaseUrl(String urlText) {
    session.controller.setDocumentBase(urlText);
  }

  @Override
  public final void setRequestCallback(HTTPRequestCallback callback) {
    session.controller.setHttpRequestCallback(callback);
  }

  // Static calls, so the callback is held by EditorController and not by this bean's session.
  @Override
  public final void setUrlCallback(HTTPUrlCallback callback) {
    EditorController.setHttpUrlCallback(callback);
  }

  @Override
  public final HTTPUrlCallback getUrlCallback() {
    return EditorController.getHttpUrlCallback();
  }

  @Override
  public final void setSourceFilter(SourceFilter filter) {
    session.controller.setSourceFilter(filter);
  }

  @Override
  public final SourceFilter getSourceFilter() {
    return session.controller.getSourceFilter();
  }

  @Override
  public final boolean isReady() {
    return session.ready;
  }

  // Re-creates each event with the host's source component, keeping the ID, the temporary flag and
  // the opposite component, so listeners on the host see focus events as coming from the host.
  static final class FocusForwarder implements FocusListener {
    private final EditorHost target;

    public FocusForwarder(EditorHost host) {
      target = host;
    }

    @Override
    public final void focusGained(FocusEvent event) {
      target.dispatchFocus(translateEvent(event));
    }

    @Override
    public final void focusLost(FocusEvent event) {
      target.dispatchFocus(translateEvent(event));
    }

    private FocusEvent translateEvent(FocusEvent event) {
      return new FocusEvent(target.getSourceComponent(), event.getID(), event.isTemporary(), event.getOppositeComponent());
    }
  }

  // Returns null when there is no pane; getDocumentModifier follows the same rule.
  @Override
  public final OperationManager getOperationManager() {

    if (getEditor() == null)
      return null;

    return getEditor().getOperationManager();
  }

  @Override
  public final DocumentModifier getDocumentModifier() {
    if (getEditor() == null)
      return null;

    return getEditor().getDocumentModifier();
  }

  // Only stored; it takes effect at the next EditorFactory.create.
  @Override
  public final void setReviewMode(boolean reviewMode) {
    state.reviewMode = reviewMode;
  }

  @Override
  public final boolean isReviewMode() {
    return state.reviewMode;
  }

  // Adds a filter rather than replacing one, so repeated calls add more filters.
  @Override
  public final void setPasteFilter(PasteFilter filter) {
    session.controller.addPasteFilter(filter);
  }

  @Override
  public final PasteFilter[] getPasteFilters() {
    return session.controller.getPasteFilters();
  }

  @Override
  public final void sendCommand(String command) {
    session.controller.eventBus.broadcastEvent(EventFactory.create(303, command));
  }

  @Override
  public final JScrollPane getScrollPane() {
    EditorPane pane = getEditor();
    if (pane == null)
      return null;
    return pane.getScrollPane();
  }

  // Records only the path on the controller; the file is not read here. getFile returns null when
  // no path has been recorded.
  @Override
  public final void loadFile(File file) {
    session.controller.setLocalPath(file.toString());
  }

  @Override
  public final File getFile() {
    String path = session.controller.getLocalPath();
    if (path == null)
      return null;

    return new File (path);
  }

  @Override
  public final String getSourceHtml() {
    return getHtml(false);
  }

  // Throws unless the editor finished building, because the license information comes from the
  // live controller.
  @Override
  public final boolean checkLicense(boolean z) {
    if (!session.ready) {
      throw new IllegalStateException("ELJBean was not ready for the license call.");
    } else {
      return LicenseUtil.checkLicense(session.controller.getLicenseInfo(), z);
    }
  }

  @Override
  public final void setFileUploader(FileUploader uploader) {
    session.controller.setFileUploader(uploader);
  }

  @Override
  public final ConfigItem getConfigItem() {
    // Returns null when the controller holds no configuration document.
    ConfigDocument document = session.controller.getConfig();
    if (document == null) {
      return null;
    }
    return document.getItem();
  }

  @Override
  public final void setSpellerLoader(SpellerLoader loader) {
    // A null loader is ignored, with a debug log.
    if (loader == null) {
      LOG.debug("Not setting spellerloader - specified loader was null");
    } else {
      session.controller.getEditorPane().setSpellerLoader(loader);
    }
  }

  @Override
  public final EditorMode getEditorMode() {
    return session.controller.getEditorPane().getMode();
  }

  @Override
  public final CustomTagController getCustomTagController() {
    return session.controller.getCustomTagController();
  }

  @Override
  public final ActionController getActionController() {
    return session.controller.getActionController();
  }

  @Override
  public final void addPanel(JPanel panel) {
    session.editorComponent.addPanel(panel);
  }

  @Override
  public final void removePanel(JPanel panel) {
    session.editorComponent.removePanel(panel);
  }

  // Broadcasts event 6 before dropping the session; after this, methods that read session fields
  // fail.
  @Override
  public final void destroy() {
    if (session != null) {
      session.controller.eventBus.broadcastSimpleEvent(6);
    }
    session = null;
  }

  @Override
  public final TableManager getTableManager() {
    // Builds a new manager on each call from a fresh view manager and document modifier.
    return new TableManagerImpl(getViewManager(), getDocumentModifier());
  }

  @Override
  public final DocumentManager getDocumentManager() {
    return createDocumentManager(true);
  }

  // Each call registers the new manager as a property change listener on the editable component,
  // so every call adds one more listener. getDocumentManager always passes true for tracking.
  public final DocumentManager createDocumentManager(boolean track) {
    EditableTextComponent component = getEditableComponent();
    DocumentManagerImpl docImpl = new DocumentManagerImpl(
        component.getDocument(), session.controller, getTableManager(),
        session.stylesheetSupplier, track);
    component.addPropertyChangeListener(docImpl);
    return docImpl;
  }

  @Override
  public final CacheManager getCacheManager() {
    return new CacheManagerImpl();
  }

  @Override
  public final SelectionManager getSelectionManager() {
    EditableTextComponent component = getEditableComponent();
    return new SelectionManagerImpl(component.getCaret());
  }

  // Throws with the given message when the chain from the pane to the style registry yields no
  // value.
  @Override
  public final StyleManager getStyleManager() {
    return Optional.of(getEditor()).map(EditorPane.PANE_ACCESSOR)
        .map(EditableTextComponent.COMPONENT_STYLES)
        .map(StyleRegistry.of(session.controller.eventBus)).orElseThrow("Style Manager not available at this time");
  }

  @Override
  public final ViewManager getViewManager() {
    return new ViewManagerImpl(getEditableComponent());
  }

  @Override
  public final VersionManager getVersionManager() {
    return new VersionManagerImpl(versionInfo);
  }

  @Override
  public final EventBus getSettings() {
    return session.controller.eventBus;
  }

  // Allowed only before the editor is ready; the locale is stored in its string form, such as
  // "en_US".
  @Override
  public final void setLocale(Locale locale) {
    if (session.ready) {
      throw new UnsupportedOperationException("Changing the language at runtime is not supported");
    }
    Localization.setLocale(locale.toString());
  }

  @Override
  public final void setPreProcessor(PreProcessor processor) {
    session.controller.addPreProcessor(processor);
  }

  @Override
  public final HttpManagerFactory getHttpManagerFactory() {
    return new HttpManagerFactoryImpl(session.controller);
  }

  @Override
  public final ToolbarFactory getToolbarFactory() {

    EditorController controller = session.controller;

    // Needs the controller to hold a configuration, because advanced mode is read from it.
    boolean advanced = controller.getConfig().isAdvancedMode();

    return new ToolbarFactoryImpl(bean, controller.getActionHandler(), advanced, ToolbarStyle.DEFAULT);
  }

  @Override
  public final ImageManager getImageManager() {
    return new ImageManagerImpl(getEditableComponent());
  }

  @Override
  public final EditorActions getEditorActions() {
    return new EditorActionsImpl(getEditableComponent());
  }

  @Override
  public final void setZoomLevel(int zoom) {
    session.controller.setZoomLevel(zoom);
  }

  // Defaults: empty strings, menu bar and toolbar visible, review mode off and no configuration.
  public static final class BeanState {
    public String content = "";
    public String stylesheet = "";
    public String html = "";
    public boolean menuBarVisible = true;
    public boolean toolbarVisible = true;
    public boolean reviewMode;
    public Optional<EditorConfig> config = Optional.empty();

    public static String loadDefaultConfig() throws IOException {
      // A relative resource name, resolved against the package of EditorBeanImpl. Any failure
      // here, a missing resource included, comes out as an exception, which createDefaultConfig
      // catches.
      InputStream resourceAsStream = EditorBeanImpl.class.getResourceAsStream("standard.xml");
      try {
        return new StringConverter(false).convert(resourceAsStream);
      } finally {
        resourceAsStream.close();
      }
    }
  }
}
