/*
 * Hosts the editor inside a browser page and drives its lifecycle from init, through loading and
 * display, to cleanup, including moving the editor into an external window and back. init builds
 * an AppletState from the page parameters. startLoading shows a loading icon, wires the JavaScript
 * bridge and bus listeners, and runs doInit on a background thread, which hands control to the
 * platform cleanupStrategy; jbInit, reached through doDoInit, reads the configuration, creates the
 * editor panel and loads the initial content. Events on the controller's bus then drive everything
 * else through the eventListener switch, which swaps content panes and moves lifecycleStage from
 * OPENING to OPEN. The lock object orders load completion, stop and startCleanupStuff, and state
 * is set to null when cleanup finishes.
 */
package com.lorvoria.editlive.applets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.EditorBean;
import com.lorvoria.editlive.applet.JSFunctionCall;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.Platform;
import com.lorvoria.editlive.plugins.ErrorReporter;
import com.lorvoria.registry.Registry;

import accessibility.AppletHandle;
import accessibility.AppletMenus;
import accessibility.AppletParameter;
import accessibility.AppletRegistry;
import accessibility.AwtReflection;
import accessibility.BackgroundExecutor;
import accessibility.BasicParameterCheck;
import accessibility.Browser;
import accessibility.BuildInfo;
import accessibility.Charsets;
import accessibility.Cleanable;
import accessibility.ConfigOptions;
import accessibility.EventBus;
import accessibility.EventDispatcher;
import accessibility.EventFactory;
import accessibility.ExtendedParameterCheck;
import accessibility.ExternalEditorFrame;
import accessibility.Fallbacks;
import accessibility.FieldMapper;
import accessibility.GraphicsUtils;
import accessibility.GridConstraints;
import accessibility.HeightCallback;
import accessibility.HtmlSourceLoader;
import accessibility.HttpLayers;
import accessibility.IbmFocusPlugin;
import accessibility.Icons;
import accessibility.JdkWorkarounds;
import accessibility.JsBridges;
import accessibility.JsCalls;
import accessibility.LabelFactory;
import accessibility.Layout;
import accessibility.LazyValue;
import accessibility.MenuEntry;
import accessibility.MenuHost;
import accessibility.MenuPlugin;
import accessibility.MessageBundle;
import accessibility.OperatingSystem;
import accessibility.Optional;
import accessibility.Optionals;
import accessibility.ParameterCheck;
import accessibility.ParameterReader;
import accessibility.Parameters;
import accessibility.PluginDescriptor;
import accessibility.PluginDetection;
import accessibility.Preloader;
import accessibility.ScriptCaller;
import accessibility.Sink;
import accessibility.StateHolder;
import accessibility.Task;
import accessibility.TaskValues;
import accessibility.Tasks;
import accessibility.Throwables;
import accessibility.UrlResolver;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

public abstract class EditLiveApplet extends JApplet
implements Cleanable {

  final Log log = LogFactory.getLog(EditLiveApplet.class);

  /**
   * Per-load data: parameters, controller, panels, the bridge and the loaded/shown/ready/windowed
   * flags. restart replaces it and startCleanupStuff sets it to null, so accessors such as
   * getParameters and getBean need a live state.
   */
  AppletState state;
  public static final String value = "";

  /**
   * The browser window is looked up only when get is called, by the JS bridge or by ScriptCaller
   * in stop, not when the applet is constructed.
   */
  final LazyValue<JSObject> windowSupplier = new LazyValue<JSObject>() {
    @Override
    public JSObject get() {
      return JSObject.getWindow(EditLiveApplet.this);
    }
  };

  protected final AppletInternalMethods appletInternalMethods
            = new AppletInternalMethods(this);

  /**
   * Each focus gain is posted to the event dispatcher as a FocusGainedTask. setFocusToApplet calls
   * this handler with a null event, so it must never read e.
   */
  private final FocusListener focusListener = new FocusAdapter() {
    @Override
    public void focusGained(final FocusEvent e) {
      EventDispatcher.invoke(new FocusGainedTask(EditLiveApplet.this));
    }
  };

  /**
   * componentShown does nothing; only hiding matters, and it is passed to cleanupStrategy.hidden.
   * doInit registers this listener only while OPENING.
   */
  private final ComponentListener componentListener = new ComponentAdapter() {
    @Override
    public void componentShown(final ComponentEvent e) {
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
      cleanupStrategy.hidden(EditLiveApplet.this);
    }
  };

  /**
   * Chosen once per instance from the current OS: Mac gets MacCleanupStrategy and every other OS
   * gets DefaultCleanupStrategy. stop, destroy, cleanup and component hiding all delegate to it.
   */
  public final CleanupStrategy cleanupStrategy =
          (Platform.CURRENT.os == OperatingSystem.MAC ?
           MacCleanupStrategy.create() :
           new DefaultCleanupStrategy());

  /**
   * Guards load completion (command 228), stop's read of state, loadInitialContent and
   * startCleanupStuff, so stage changes, the loaded flag and the nulling of state do not
   * interleave.
   */
  final Object lock = new Object();

  /**
   * Dispatches bus events by action command; any command not listed falls to default and is
   * ignored.
   */
  private final EventListener eventListener = new EventListener() {
    @Override
    public void raiseEvent(final TextEvent textEvent) {
      switch (textEvent.getActionCommand())  {
        // Command 4 moves the editor panel into an ExternalEditorFrame and leaves a restore button
        // in the applet. Because of the windowed guard, a second command 4 while detached does
        // nothing.
        case 4: {
          if (!state.windowed) {
            // Use an empty menu bar, the actual external menu bar
            // gets set on the external window.
            setJMenuBar(new JMenuBar());
            state.restoreButton = LabelFactory.button(MessageBundle.get(212));
            final JButton restoreButton = state.restoreButton;
            restoreButton.setToolTipText(MessageBundle.format(213, EditorController.getProductInfo()));
            // The listener checks the action command again, so only this button's command triggers
            // a restore.
            restoreButton.setActionCommand("restoreAction");
            restoreButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(final ActionEvent e) {
                if ("restoreAction".equals(e.getActionCommand())) {
                  state.restoreHandler.restore();
                }
              }
            });

            // The panel is taken out of the applet before ExternalEditorFrame receives it, and
            // each repaint/validate pair refreshes the layout after the removal and after the
            // addition.
            getContentPane().remove(state.editorPanel);
            repaint();
            validate();
            getContentPane().repaint();
            getContentPane().add(restoreButton, BorderLayout.CENTER);
            repaint();
            validate();
            // Size, preferred size and maximum size are all fixed at 250 by 30.
            restoreButton.setSize(new Dimension(250, 30));
            restoreButton.setPreferredSize(new Dimension(250, 30));
            restoreButton.setMaximumSize(new Dimension(250, 30));
            getContentPane().repaint();

            // While the editor is detached, focus on the applet no longer triggers
            // FocusGainedTask; command 5 adds the listener back.
            removeFocusListener(focusListener);

            // reassemble applet in external window
            state.externalWindow = new ExternalEditorFrame(state.editorPanel, EditorController.getProductInfo());
            // The external frame receives a real menu bar from menuBarSource, while the applet
            // keeps the empty one set above.
            state.externalWindow.setJMenuBar(state.menuBarSource.createMenuBar());

            // Closing the frame goes through restoreHandler, so the editor goes back to the page
            // instead of being discarded with the frame.
            state.externalWindow.addWindowListener(new WindowAdapter() {
              @Override
              public void windowClosing(WindowEvent windowEvent) {
                state.restoreHandler.restore();
              }
            });

            try {
              // Launch at the user's preferred size, if known.
              Registry registry = EditorController.getRegistry();
              // The size is stored per OS user as width,height. For example, "800,600" splits at
              // the first comma into width 800 and height 600. A value without a comma is skipped,
              // and a non-numeric part throws NumberFormatException, which the catch below absorbs
              // so the frame keeps its default size.
              String userSize = registry.getProperty("windowSize." + System.getProperty("user.name"));
              if (userSize != null && userSize.indexOf(',') >= 0) {
                String widthString = userSize.substring(0, userSize.indexOf(','));
                String heightString = userSize.substring(userSize.indexOf(',') + 1);
                state.externalWindow.setSize(new Dimension(Integer.parseInt(widthString), Integer.parseInt(heightString)));
              }
              // Launch at maximised if user last used it maximised.
              if ("true".equalsIgnoreCase(
                  registry.getProperty("windowMaximized." + System.getProperty("user.name")))) {
                state.externalWindow.setExtendedState(Frame.MAXIMIZED_BOTH);
              }
            } catch (Exception ex) {
              log.debug("Failed to use users preferred window size.", ex);
            }

            state.externalWindow.invalidate();
            state.externalWindow.setVisible(true);

            // Save any resize for next time the user launches an external window
            state.externalWindow.addComponentListener(new ComponentAdapter() {
              @Override
              public void componentResized(ComponentEvent e) {
                Dimension d = state.externalWindow.getSize();
                try {
                  Registry registry = EditorController.getRegistry();
                  // MAXIMIZED_BOTH combines the horizontal and vertical bits, so this test is true
                  // when either one is set.
                  boolean maximised = (state.externalWindow.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
                  String user = System.getProperty("user.name");
                  if (!maximised) {
                    registry.addProperty("windowSize." + user, d.width + "," + d.height);
                  }
                  registry.addProperty("windowMaximized." + user, String.valueOf(maximised));
                } catch (Exception ex) {
                  log.debug("Failed to save users frame size preference.", ex);
                }
              }
            });

            // Set only after the frame is built and shown; command 5 relies on it to know that
            // externalWindow and restoreButton exist.
            state.windowed = true;

            state.editorPanel.refresh();
          }
          break;
        }
        // Command 5 undoes command 4: the menu bar returns to the applet, the frame is disposed,
        // and the restore button is replaced by the editor panel.
        case 5: {
          if (state.windowed) {
            setJMenuBar(state.menuBarSource.createMenuBar());
            state.externalWindow.dispose();

            getContentPane().remove(state.restoreButton);
            repaint();
            validate();
            getContentPane().repaint();

            // The reattached panel's preferred size is set to the applet's current size so that it
            // fills the applet.
            state.editorPanel.setPreferredSize(EditLiveApplet.this.getSize());
            getContentPane().add(state.editorPanel, BorderLayout.CENTER);
            addFocusListener(focusListener);
            repaint();
            validate();
            getContentPane().repaint();

            state.windowed = false;
            // Cleared so that the externalWindow check in startCleanupStuff does not dispose this
            // frame again.
            state.externalWindow = null;
            state.editorPanel.refresh();
          }
          break;
        }
        case 6:
          cleanup();
          break;
        // Commands 41 and 42 switch between the default cursor and the wait cursor.
        case 41:
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          break;
        case 42:
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          break;
        case 323:
          // The diagnostics report uses the concrete subclass's class.
          new AppletDiagnostics().report(EditLiveApplet.this.getClass());
          break;
        case 358:
          // showLoadError broadcasts 358 after it marks the stage FAILED. This branch then runs
          // cleanupAction in the background, which reports the failure to the page.
          BackgroundExecutor.execute(cleanupAction);
          break;
        case 234:
          try {
            // The link in the event's extra string is resolved against the controller's document
            // base, so relative links resolve against the page. The result opens in a new browser
            // window through "_blank". A malformed URL or a failure to show it is logged, not
            // rethrown.
            URL linkURL = new URL(UrlResolver.resolve(state.controller.getDocumentBase().toString(),
                                                                                textEvent.getExtraString()));
            log.debug("Opening link: " + linkURL);
            getAppletContext().showDocument(linkURL, "_blank");
          } catch (Exception e) {
            log.error("Failed to open URL.", e);
          }
          break;
        case 319:
          log.debug("Editor initialisation complete");
          // If the editor panel reports a load error, the whole content pane is replaced on the
          // event thread by one label with the formatted message, and the menu bar is removed. The
          // 1x1 GridLayout makes the label fill the pane.
          if (state.editorPanel != null && state.editorPanel.getLoadError() != null) {
            EventDispatcher.invoke(new Task() {
              @Override
              public void run() {
                final Container cp = getContentPane();
                cp.removeAll();
                cp.setLayout(new GridLayout(1, 1));
                cp.add(LabelFactory.textLabel(MessageBundle.format(1100, state.editorPanel.getLoadError())));
                setJMenuBar(null);
                revalidate();
                repaint();
              }
            });
          }
          break;
        case 228:
          // Only the change from OPENING to OPEN is accepted, under lock. It sets loaded, which
          // lets stop() invoke the stop callback, and runs openAction off the calling thread. In
          // any other stage the code logs at fatal level and changes nothing.
          synchronized (lock) {
            if (lifecycleStage.get() == LifecycleStage.OPENING) {
              log.debug("Applet load complete.");
              lifecycleStage.set(LifecycleStage.OPEN);
              state.loaded = true;

              // Invoke the start function.
              BackgroundExecutor.execute(openAction);
            } else {
              log.fatal("LOADING_COMPLETE fired, but applet has not been changed to OPEN because state was: " + lifecycleStage.get());
            }
          }
          break;
        // Commands 268 and 269 are two halves of one handshake: 268 sets shown and 269 sets ready,
        // and whichever arrives second sees the other flag already set and displays the editor.
        // For example, if 269 comes first, it sets ready but does nothing else because shown is
        // false; the later 268 then installs the content and menu bar.
        case 268:
          // Relayout here happens only once loading has completed.
          if (state.loaded) {
            revalidate();
          }

          state.shown = true;

          if (state.ready) {
            try {
              // If installing the content or the menu bar fails, the error is logged and
              // revalidate still runs.
              setContentPane(state.contentPanel);
              setJMenuBar(state.menuBarSource.createMenuBar());
            } catch (final Throwable t) {
              log.error("Error displaying content.", t);
            }
            revalidate();

            final HtmlSourceLoader parameters = getParameters();
            
            EventDispatcher.invoke(new Task() {
              @Override
              public void run() {
                /**
                 * Fire off any callbacks for Advanced APIs
                 */
                log.debug("Editor loaded, notifying Advanced APIs");
                if (state.bean != null) {
                  state.bean.editorLoaded(state.editorPanel, state.menuBarSource);
                }
                // This broadcast goes on the same bus this listener is registered on, so it
                // reaches the load-complete branch above, which moves the stage from OPENING to
                // OPEN.
                state.controller.eventBus.broadcastSimpleEvent(228);
              }
            });

            // Focus is requested only when focusOnLoad is present and equals "true", ignoring
            // case.
            if (parameters.has(AppletParameter.focusOnLoad)
                && "true".equalsIgnoreCase(parameters.get(AppletParameter.focusOnLoad))) {
              log.debug("Focusing applet.");
              setFocusToApplet();
            }
            
          }
          break;
        case 269:
          // This is the same display sequence as command 268, run when the shown flag is already
          // set.
          state.ready = true;

          if (state.shown) {
            try {
              setContentPane(state.contentPanel);
              setJMenuBar(state.menuBarSource.createMenuBar());
            } catch (final Throwable t) {
              log.error("Error displaying content.", t);
            }
            revalidate();

            final HtmlSourceLoader parameters = getParameters();
            EventDispatcher.invoke(new Task() {
              @Override
              public void run() {
                /**
                 * Fire off any callbacks for Advanced APIs
                 */
                log.debug("Editor loaded, notifying Advanced APIs");
                if (state.bean != null) {
                  state.bean.editorLoaded(state.editorPanel, state.menuBarSource);
                }
                state.controller.eventBus.broadcastSimpleEvent(228);
              }
            });

            if (parameters.has(AppletParameter.focusOnLoad)
                && "true".equalsIgnoreCase(parameters.get(AppletParameter.focusOnLoad))) {
              log.debug("Focusing applet.");
              setFocusToApplet();
            }
          }
          break;
        default:
          break;
      }
    }

  };

  /**
   * openAction runs on a background thread after the stage change, so it checks the stage again in
   * case cleanup has since moved it to CLOSING. It then registers the applet handle and starts the
   * page's open callbacks with a feed of stage changes.
   */
  private final Task openAction = Tasks.once(new Task() {
    @Override
    public void run() {
      // Check we haven't since ended up in a strange state.
      if (lifecycleStage.get() == LifecycleStage.OPEN) {
        AppletRegistry.register(appletNameSource);
        AppletCallbacks.onOpen(lifecycleStage.changes(), getParameters(), state.controller.eventBus);
      }
    }
  });

  /**
   * Runs only from command 358 and reports the failed load to the page's callbacks over the bus.
   */
  private final Task cleanupAction = Tasks.once(new Task() {
    @Override
    public void run() {
      AppletCallbacks.onFailure(getParameters(), state.controller.eventBus);
    }
  });

  /**
   * The stage starts at INITIAL and then moves through OPENING (startLoading), OPEN (load
   * complete), STOPPING (stop, only when a stop callback exists), CLOSING and CLOSED (cleanup), or
   * FAILED (load error).
   */
  protected final StateHolder<LifecycleStage> lifecycleStage = StateHolder.create(LifecycleStage.INITIAL);

  /**
   * This handle is registered in AppletRegistry on open and unregistered in cleanup. Its name is
   * read from the parameters on every call, so a live state is required.
   */
  private final AppletHandle appletNameSource = new AppletHandle() {
    @Override
    public String getName() {
      return getAppletName();
    }

    @Override
    public Task getTask() {
      return initAction;
    }
  };

  /**
   * Builds the applet's menu for a host that places it on the content panel. EditorFactory.create
   * receives it, and the registered handle exposes it through getTask.
   */
  final Task initAction = AppletMenus.buildTask(new MenuHost() {
    @Override
    public Container getContainer() {
      return state.contentPanel;
    }

    @Override
    public void refresh() {
      revalidate();
    }

    @Override
    public void clearMenuBar() {
      setJMenuBar(null);
    }

    @Override
    public Collection<MenuEntry> createEntries() {
      final WebPageAction webPageAction = new WebPageAction(this);
      final AboutAction aboutAction = new AboutAction(this);
      // A plugin entry exists only when the config options supply a plugin menu; it is bound to
      // the JS bridge of the current state.
      final Optional<MenuEntry> editorEntries = getEditorCore().getPluginMenu().map(new FieldMapper<MenuPlugin, MenuEntry>() {
        @Override
        public MenuEntry apply(MenuPlugin plugin) {
          return new MenuEntry(plugin.name, new EditorEntry(
                  state.jsBridge, plugin), Icons.pluginIcon());
        }
      });
      // presentValues keeps only the present optionals, so with no plugin menu the list holds just
      // the web page and about entries.
      return Optionals.presentValues(Arrays.asList(Optional.of(new MenuEntry(MessageBundle.get(1618), webPageAction, Icons.webPageIcon())),
              Optional.of(new MenuEntry(MessageBundle.get(1617), aboutAction, Icons.aboutIcon())),
              editorEntries));

    }
  });

  /**
   * A chain of startup tasks that loadInitialContent runs after setting the content. jbInit and
   * cleanup both reset it to NO_OP.
   */
  protected Task setDocTrigger = Layout.NO_OP;

  /**
   * The focus listener is attached at construction. It is removed while the editor is detached and
   * during cleanup.
   */
  public EditLiveApplet() {
    this.addFocusListener(focusListener);
  }

  public HtmlSourceLoader getParameters() {
    return state.parameters;
  }

  public String getAppletName() {
    // The NAME parameter is URL-decoded with the default charset, not the controller's encoding.
    return UrlResolver.decode(getParameters().get(AppletParameter.NAME), Charsets.DEFAULT);
  }

  /**
   * State is built only on the first init. A later init keeps the existing state and parameters
   * and simply starts loading again with no callback.
   */
  @Override
  public void init(){
    if (state == null) {
      final HtmlSourceLoader parameters = Parameters.from(new ParameterReader() {
        @Override
        public String read(final String name) {
          // Parameters are read through super.getParameter, which goes straight to the applet
          // stub.
          return EditLiveApplet.super.getParameter(name);
        }
      });
      System.err.println("Starting applet: " + getClass().getName()
          + "\nJava VM Details: Vendor=" + System.getProperty("java.vm.vendor")
          + "  Vendor version=" + System.getProperty("java.vm.version")
          + "  Java Version=" + System.getProperty("java.version")
          + "\nDefault charset: " + System.getProperty("file.encoding")
          + "\nEditLive! Version " + BuildInfo.version());
      // Parameter check failures are first given to Throwables.propagateIfFatal; anything that
      // comes back is logged, and state is still created so loading goes on.
      try {
        initParameters(parameters);
      } catch (Throwable t) {
        Throwables.propagateIfFatal(t);
        log.error("Unable to read critical applet parameters", t);
      }
      state = new AppletState(parameters);
    }
    startLoading(Optional.<String>empty());
  }

  // Replaces the applet state and starts loading again.
  void restart(final Optional<String> callback, final Optional<?> savedState) {
    state = new AppletState(getParameters(), savedState);
    startLoading(callback);
  }

  private void startLoading(final Optional<String> callback) {
    // Set first because doInit, doDoInit and jbInit each return early unless the stage is OPENING.
    lifecycleStage.set(LifecycleStage.OPENING);

    // contentPanel starts empty and is filled with the editor later. Until then the pane shows a
    // transparent panel with a centred loading icon.
    state.contentPanel = new JPanel(new BorderLayout());
    JPanel loadingPanel = new JPanel();
    loadingPanel.setOpaque(false);
    GraphicsUtils.configure(loadingPanel);
    loadingPanel.setLayout(new GridBagLayout());
    final GridConstraints panelConstraints = GridConstraints.builder().center();

    loadingPanel.add(LabelFactory.iconLabel(Icons.loading()), panelConstraints.build());

    setContentPane(loadingPanel);
    revalidate();

    Preloader.forParameters(getParameters()).start();

    log.debug("Creating applet: " + getAppletName());

    // The bridge reads the window through windowSupplier, and the jsCallback parameter is
    // optional.
    state.jsBridge = JsBridges.create(windowSupplier, getParameters().getOptional(AppletParameter.jsCallback));

    setFocusCycleRoot(true);

    JdkWorkarounds.install(this);

    if (JdkWorkarounds.active) {
      AppletState.reset();
    }

    // Registered before the background init starts, so events raised during loading reach the
    // listener.
    state.controller.eventBus.addEventListener(eventListener);    

    String appletName = getAppletName();
    HtmlSourceLoader parameters = getParameters();
    String ibmIntegratedFieldName = parameters.get(AppletParameter.IBMFieldName);
    String ibmIntegrationFocusPluginJsCallback = parameters.get(AppletParameter.focusCallback);
    String ibmIntegrationPrintPluginJsCallback = parameters.get(AppletParameter.printCallback);
    // Only the switch-mode callback is wrapped as Optional; the other callbacks read here are
    // passed on as plain strings.
    Optional<String> ibmIntegrationUserModeCallback = Optional.ofNullable(parameters.get(AppletParameter.switchModeCallback));

    final IbmFocusPlugin ibmFocusPlugin =
        new IbmFocusPlugin(state.jsBridge, appletName,
            ibmIntegratedFieldName, ibmIntegrationFocusPluginJsCallback, ibmIntegrationPrintPluginJsCallback,
            ibmIntegrationUserModeCallback);
    state.controller.eventBus.addEventListener(ibmFocusPlugin);

    state.restoreHandler = new RestoreHandler(state.controller.eventBus);

    final HtmlSourceLoader params = getParameters();
    // The cookie, the HTTP layer and the download directory are each applied only when their
    // parameter is present.
    if (params.has(AppletParameter.Cookie)) {
      state.controller.setCookie(params.get(AppletParameter.Cookie),
        this.getDocumentBase());
    }

    if (params.has(AppletParameter.HttpLayer)) {
      HttpLayers.use(params.get(
        AppletParameter.HttpLayer));
    }

    if (params.has(AppletParameter.downloadDir)) {
      try {
        // downloadDir is resolved against the page's document base through UrlResolver. Any
        // failure is logged and the plugin base URL stays unset.
        state.controller.setPluginBaseUrl(new URL(UrlResolver.resolve(getDocumentBase().toString(), params.get(AppletParameter.downloadDir))));
      } catch (Throwable t) {
        log.error("Failed to calculate download directory.  Automatic thesaurus URL configuration may not work.", t);
      }
    }

    // minCrashTimeout must parse as an int; a value such as "abc" throws NumberFormatException and
    // is ignored after a debug log. A number the controller rejects with IllegalArgumentException
    // is also only logged.
    if (params.has(AppletParameter.minCrashTimeout)) {
      String minCrashTimeout = params.get(AppletParameter.minCrashTimeout);
      try {
        int minimumBlankForCrashDetection = Integer.parseInt(minCrashTimeout);
        try {
          state.controller.setEditModeValue(minimumBlankForCrashDetection);
        } catch (IllegalArgumentException e) {
          log.debug(e);
        }
      } catch (NumberFormatException nfe) {
        log.debug("Unable to parse minCrashTimeout value", nfe);
      }
    }

    // The bean has to exist before the background init, because jbInit passes state.bean to
    // ConfigLoader.loadPlugins.
    createAppletBean();

    // The rest of the initialisation runs off the caller's thread.
    BackgroundExecutor.execute(new Task() {
      @Override
      public void run() {
        doInit(callback);
      }
    });
  }

  /**
   * Basic checks run before extended checks; the first check that throws stops the rest, and the
   * exception lands in init's catch.
   */
  private static void initParameters(final HtmlSourceLoader parameters) {
    final ParameterCheck[] checks = new ParameterCheck[]{new BasicParameterCheck(), new ExtendedParameterCheck()};
    for (ParameterCheck check : checks) {
      check.check(parameters);
    }
  }

  /**
   * Runs only while OPENING. It passes the strategy the browser parsed from the UserAgent
   * parameter (UNKNOWN when the parameter is absent) and the callback, then adds the hide listener
   * and a listener that invalidates the applet on resize.
   */
  public void doInit(final Optional<String> callback) {
    if (lifecycleStage.get() == LifecycleStage.OPENING) {
      cleanupStrategy.start(this, PluginDetection.CURRENT,
          parseBrowser(
              getParameters().has(AppletParameter.UserAgent)
              ? getParameterValue(AppletParameter.UserAgent) : null
          ), callback);
      addComponentListener(componentListener);
      addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(final ComponentEvent event) {
          invalidate();
        }
      });
    }
  }

  /**
   * Runs only while OPENING. It queues a UI refresh of the content pane on the event thread and
   * then runs jbInit on the current thread.
   */
  public void doDoInit(final Optional<String> callback) {
    if (lifecycleStage.get() == LifecycleStage.OPENING) {
      EventDispatcher.invoke(new Task() {
        @Override
        public void run() {
          SwingUtilities.updateComponentTreeUI(getContentPane());
        }
      });

      jbInit(callback);
    }
  }

  /**
   * The steps run in this order: parse parameters, require configuration XML, chain the plugins'
   * startup tasks, and load the configuration into the controller. Any Exception in these steps
   * shows the load error and stops. Only a licensed, configured controller then gets an editor
   * panel.
   */
  protected void jbInit(final Optional<String> callback) {
    final HtmlSourceLoader parameters = getParameters();

    try {
      parseParams();

      final HtmlSourceLoader params = getParameters();
      if (params.isSet(AppletParameter.setReadOnly)
          && !params.get(AppletParameter.setReadOnly).isEmpty()) {
        log.debug("setting ReadOnly to " + params.get(
          AppletParameter.setReadOnly));
      }

      if (params.isSet(AppletParameter.rawConfigurationFile)) {
        log.debug("XML Configuration File: \n" + ConfigDecoder.decode(params.get(AppletParameter.rawConfigurationFile)));
      }

      // Without configuration XML this throws, the catch below shows the load error, and the stage
      // ends as FAILED.
      if (state.configXml.isEmpty())  {
        throw new IllegalStateException("Configuration file must be specified");
      }      
      
      final Collection<PluginDescriptor> plugins = ConfigLoader.loadPlugins(parameters, state.controller, getDocumentBase(), state.bean);
      // Each start runs its own startup tasks once, so the tasks of an earlier init are dropped.
      setDocTrigger = Layout.NO_OP;
      for (PluginDescriptor plugin : plugins) {
        // Startup tasks are chained in plugin order, each one appended after the previous.
        setDocTrigger = Layout.then(setDocTrigger, Layout.of(TaskValues.from(plugin.startupTask)));
      }

      // Configure the controller from the provided configuration data
      if (!state.configXml.isEmpty()) {
        state.controller.loadConfigString(state.configXml, this.getDocumentBase(), parameters);       
      }
    } catch (Exception ex) {
      log.error("Failed to load XML file.", ex);
      showLoadError();
      return;
    }

    // Checked again because cleanup may have begun while the configuration was loading.
    if (isRunning()) {
      if (!state.controller.isUnlicensed() && state.controller.isConfigured()) {
        log.debug("Initial content decoded");

        // Create the editor panel and add it to the applet's content panel.
        EventDispatcher.evaluate((LazyValue) new Task() {
          @Override
          public void run() {
            // Receives initAction so the editor can build the applet menus.
            state.editorPanel = EditorFactory.create("", "",
              state.controller, true,
              false, true,
              initAction, Platform.CURRENT, state.controller.eventBus, state.controller.getConfig());
            // Read-only mode is set only for an exact lowercase "true"; unlike focusOnLoad, "TRUE"
            // leaves the editor editable.
            state.controller.getEditorPane().setReadOnly("true".equals(parameters.get(AppletParameter.setReadOnly)));
            log.debug("Editor frame initialising on background thread");

            if (parameters.has(AppletParameter.setUsername)) {
              TextEvent ev = EventFactory.create(303, parameters.get(AppletParameter.setUsername));
              state.controller.eventBus.broadcastEvent(ev);
            }



            // The height callback is added only when dialogs are not hidden. It is appended to
            // setDocTrigger so it runs after the content is set, wrapped to run through the event
            // dispatcher.
            if (!parameters.isTrue(AppletParameter.hideDialogs)) {
              if (parameters.has(AppletParameter.heightCallback)) {
                final Task heightTask = HeightCallback.create(parameters.get(AppletParameter.heightCallback),
                  EditLiveApplet.this, state.editorPanel, state.controller);
                setDocTrigger = Layout.then(setDocTrigger, Layout.of(EventDispatcher.wrap(TaskValues.from(heightTask))));
              }
            }

            // The load callback is passed through as the initial document content.
            loadInitialContent(callback);
          }
        });

        // The panel is added in a separate event-thread task that checks again that the applet is
        // still running. The controller's error message is shown only when it is not blank.
        EventDispatcher.invoke(new Task() {
          @Override
          public void run() {
            if (isRunning()) {
              state.contentPanel.add(state.editorPanel);
              revalidate();
              log.debug("Editor added to applet panel");

              if (!state.controller.getErrorMessage().trim().isEmpty()) {
                state.errorDisplay.showMessage(EditLiveApplet.this, state.controller.getErrorMessage());
              }
            }
          }
        });
      } else {
        showLoadError();
      }
    }
  }

  /**
   * Runs on the event thread and only while the applet is running. It shows the controller's error
   * message, or message 19 when that is empty, marks the stage FAILED and broadcasts 358, which
   * starts cleanupAction.
   */
  private void showLoadError() {
    EventDispatcher.invoke(new Task() {
      @Override
      public void run() {
        if (isRunning()) {
          final String errorMessage = state.controller.getErrorMessage();
          log.error(errorMessage);
          state.contentPanel.removeAll();
          state.contentPanel.setLayout(new BoxLayout(state.contentPanel, BoxLayout.Y_AXIS));
          String message = (errorMessage.isEmpty() ? MessageBundle.get(19) : errorMessage);
          state.contentPanel.add(LabelFactory.textLabel(message));

          try {
            setContentPane(state.contentPanel);
            setJMenuBar(state.menuBarSource.createMenuBar());
          } catch (final Throwable t) {
            log.error("Error displaying content.", t);
          }

          revalidate();
          lifecycleStage.set(LifecycleStage.FAILED);
          state.controller.eventBus.broadcastSimpleEvent(358);
        }
      }
    });
  }

  @Override
  public void stop() {
    // State is read under lock because cleanup can set it to null. Without a loaded state no
    // callback is made, but the strategy still stops.
    Optional<JSFunctionCall> stopSource;
    synchronized (lock) {
      if (state == null || !state.loaded) {
        stopSource = Optional.empty();
      } else {
        // parseParams replaces stopCallbackSource when appletStoppedCallback is set.
        stopSource = state.stopCallbackSource.get();
      }
    }

    // STOPPING is set only when a callback exists. It still counts as running, and the script call
    // happens outside the lock.
    stopSource.ifPresent(new Sink<JSFunctionCall>() {
      @Override
      public void onValue(final JSFunctionCall callback) {
        lifecycleStage.set(LifecycleStage.STOPPING);
        ScriptCaller.forWindow(windowSupplier).call(callback);
      }
    });

    cleanupStrategy.stop(this);
  }

  @Override
  public void destroy() {
    cleanupStrategy.destroy(this);
  }

  @Override
  public String getAppletInfo() {
    return EditorController.getProductInfo();
  }

  protected void createAppletBean() {
    // The bean is bound to the current controller and to this applet.
    state.bean = new EditorBean(state.controller, this);
  }

  /**
   * Most settings are applied only when present and non-empty. Direction needs only to be present,
   * and the IBM integration flag is always set: true only for "IBM", ignoring case, otherwise
   * false.
   */
  protected void parseParams() {
    HtmlSourceLoader params = getParameters();

    if (params.isSet(AppletParameter.setXML)) {
      String setXml = params.get(AppletParameter.setXML);
      state.configXml =  ConfigDecoder.decode(setXml);
    }

    if (params.has(AppletParameter.LorvoriaBaseURL) && !params.get(AppletParameter.LorvoriaBaseURL).isEmpty()) {
      state.controller.setDocumentBase(params.get(
        AppletParameter.LorvoriaBaseURL));
    }

    if (params.has(AppletParameter.outputCharset) && !params.get(AppletParameter.outputCharset).isEmpty()) {
      state.controller.setOutputEncodingName(params.get(
        AppletParameter.outputCharset));
    }

    state.controller.setIbmIntegration(params.has(AppletParameter.integrationType)
        && "IBM".equalsIgnoreCase(params.get(AppletParameter.integrationType)));

    if (params.has(AppletParameter.Direction)) {
      state.controller.setDirection(params.get(AppletParameter.Direction));
    }

    if (params.has(AppletParameter.appletStoppedCallback)
        && !params.get(AppletParameter.appletStoppedCallback).isEmpty()) {
      final String stoppedCallback = params.get(AppletParameter.appletStoppedCallback);
      // Page content and editor mode are read when stop calls get, so the callback carries the
      // state at stop time, not at parse time.
      state.stopCallbackSource = new LazyValue<Optional<JSFunctionCall>>() {
        @Override
        public Optional<JSFunctionCall> get() {
          return Optional.of(JsCalls.createWithState(stoppedCallback,
                  state.controller.getPageState().getContent(), state.controller.getEditorPane().getMode().toString()));
        }
      };
    }
  }

  /**
   * The order of the tests matters because user agents carry several tokens. A string containing
   * both "mozilla" and "safari" maps to SAFARI, and one containing "msie" and "mozilla" maps to
   * IE; only the remaining "mozilla" strings become FIREFOX. Matching ignores case, and null maps
   * to UNKNOWN.
   */
  private static Browser parseBrowser(final String userAgentString) {
    Browser browser;
    if (userAgentString != null) {
      final String lowercaseString = userAgentString.toLowerCase();
      if (lowercaseString.contains("opera")) {
        browser = Browser.OPERA;
      } else if (lowercaseString.contains("safari")) {
        browser = Browser.SAFARI;
      } else if (lowercaseString.contains("msie")) {
        browser = Browser.IE;
      } else if (lowercaseString.contains("mozilla")) {
        browser = Browser.FIREFOX;
      } else {
        browser = Browser.UNKNOWN;
      }
    } else {
      browser = Browser.UNKNOWN;
    }
    System.err.println("Browser user agent string: " + userAgentString + " (interpreted as '" + browser.toString().toLowerCase() + "')");
    return browser;
  }

  /**
   * A fallback after the controller's encoding fails. It logs the original failure and retries
   * with the default charset; if that also fails, it logs the second error only when its text
   * differs from the first and returns null.
   */
  private String decodeParameter(final Exception exception, final AppletParameter param) {
    log.error("Unable to decode " + param, exception);
    try {
      return UrlResolver.decode(getParameters().get(
        param), Charsets.DEFAULT);
    } catch (Exception e) {
      if (!e.toString().equals(exception.toString())) {
        log.error("Critical failure loading " + param, e);
      }
      return null;
    }
  }

  /**
   * Decodes with the controller's encoding. On failure it records message 1193 unless an error
   * message is already set, then falls back to decodeParameter.
   */
  private String getParameterValue(final AppletParameter param) {
    try {
      return UrlResolver.decode(getParameters().get(
        param), state.controller.getEncoding());
    } catch (Exception ue) {
      state.controller.setErrorMessageIfUnset(MessageBundle.get(1193));
      return decodeParameter(ue, param);
    }
  }

  public void callJavaScript(final String method, final List<Object> args)  {
    // The method name and arguments are sent through the state's JavaScript bridge.
    state.jsBridge.call(JsCalls.create(method, args));
  }

  /**
   * Overridden to post invalidate and validate to the event thread, so background threads can call
   * it.
   */
  @Override
  public void revalidate() {
    EventDispatcher.invoke(new Task() {
      @Override
      public void run() {
        invalidate();
        validate();
      }
    });
  }

  /**
   * An absent value loads empty content. The load task sets the content, runs the setDocTrigger
   * chain and then posts ContentLoadedTask in the background; the config options decide whether it
   * runs on the event thread.
   */
  protected void loadInitialContent(final Optional<String> initialContent) {
    synchronized (lock) {
      final String content = initialContent.orElse("");

      synchronized (lock) {
        log.debug("Editor initialised, loading content.");
        final Task loadTask = new Task() {
          @Override
          public void run() {
            log.debug("ELJ has loaded");
            state.controller.getPageState().setContent(content);
            setDocTrigger.run();
            BackgroundExecutor.execute(new ContentLoadedTask(state.controller.eventBus));
          }
        };

        if (getEditorCore().loadOnEventThread()) {
          EventDispatcher.invoke(loadTask);
        } else {
          BackgroundExecutor.execute(loadTask);
        }
      }
    }
  }

  final ConfigOptions getEditorCore() {
    return state.controller.getConfigOptions();
  }

  /**
   * Reuses the focus listener directly with a null event, which the handler ignores.
   */
  public void setFocusToApplet() {
    log.debug("LiveConnect call: setFocusToApplet");
    focusListener.focusGained(null);
  }

  /**
   * Returns the decoded configuration XML kept in state.
   */
  public String getSXML() {
    return state.configXml;
  }

  @Override
  public void cleanup() {
    cleanupStrategy.cleanup(this);
  }

  /**
   * Does anything only while running, and under lock, so a second call after CLOSED does nothing.
   * Command 5 is broadcast first so the listener can reattach a detached editor before the Swing
   * teardown.
   */
  public void startCleanupStuff() {
    synchronized (lock) {
      if (isRunning()) {
        log.debug("Cleaning up");
        lifecycleStage.set(LifecycleStage.CLOSING);

        AppletRegistry.unregister(appletNameSource);

        TextEvent appletEnding = EventFactory.create(5, "");
        state.controller.eventBus.broadcastEvent(appletEnding);

        // Mark ourselves as unloaded
        state.loaded = false;
        // Kept in a local because state is set to null below and the final broadcast still needs
        // the bus.
        final EventBus eventBus = state.controller.eventBus;

        setJMenuBar(null);
        setDocTrigger = Layout.NO_OP;
        getContentPane().removeAll();
        removeAll();
        removeFocusListener(focusListener);

        // Root pane, stub and repaint manager are released after all content and listeners have
        // been removed.
        setRootPane(null);
        setStub(null);
        RepaintManager.setCurrentManager(null);

        // Remove lingering buffer info listeners.
        for (ComponentListener listener : getComponentListeners()) {
          if (listener.getClass().getName().toLowerCase().endsWith("bufferinfo")) {
            log.debug("removing listener: " + listener);
            removeComponentListener(listener);
          }
        }
        
        final com.lorvoria.apache.commons.logging.WarningLog wrappedLog = com.lorvoria.apache.commons.logging.WarningLog.of(log, "Unable to clear bufferStrategy field, memory will be leaked");
        // The bufferStrategy field is cleared by reflection when it is available; its absence or a
        // failure to set it is reported through wrappedLog.
        AwtReflection.BufferStrategyAccess.BUFFER_STRATEGY_FIELD.ifPresentOrElse(new Sink<Field>() {
          @Override
          public void onValue(final Field field) {
            try {
              log.debug("clearing buffer strategy");
              field.set(EditLiveApplet.this, null);
            } catch (Exception e) {
              wrappedLog.report(e);
            }
          }
        }, Fallbacks.reportTo(wrappedLog, null));

        // Non-null only if the editor is still detached after the command 5 broadcast.
        if (state.externalWindow != null) {
          state.externalWindow.dispose();
        }
        state = null;

        // Command 6 goes out on the saved bus after state has been set to null.
        eventBus.broadcastEvent(new TextEvent(this, 6, "", 0));

        lifecycleStage.set(LifecycleStage.CLOSED);
      }
    } // End synch
  }

  /**
   * OPENING, OPEN and STOPPING count as running; INITIAL, CLOSING, CLOSED and FAILED do not.
   */
  private boolean isRunning() {
    LifecycleStage stage = lifecycleStage.get();
    return stage == LifecycleStage.OPENING || stage == LifecycleStage.OPEN || stage == LifecycleStage.STOPPING;
  }

  public EditorBean getBean() {
    return state.bean;
  }

  public void setErrReport(final ErrorReporter reporter) {
    // The error reporter is stored on the current state, so a restart drops it.
    state.setErrorReporter(reporter);
  }
}
