/*
 * Holds the state of one editor: its parsed configuration, license outcome, encodings, page and
 * document URLs, the editor pane, and the dialog components, filters, preprocessors and callbacks
 * that are registered on it. Configuration arrives as a URL, an XML string or a DOM document. Each
 * of these routes ends in loadConfigDocument, which builds the ConfigDocument and ConfigOptions
 * and then runs initialize to resolve stylesheets, the document base, the license state and the
 * image dialog components, and to mark the controller configured. The constructor wires listeners
 * onto the event bus so that events can reinitialize, reset, show the license dialog, refresh the
 * config or insert HTML. Many methods dereference config or editorPane, which stay null until a
 * config is loaded and setEditorPane is called, and which reset sets back to null.
 */
package com.lorvoria.editlive.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.cache.DiskCache;
import com.lorvoria.editlive.PasteFilter;
import com.lorvoria.editlive.SourceFilter;
import com.lorvoria.editlive.custom.ActionController;
import com.lorvoria.editlive.custom.ActionControllerFactory;
import com.lorvoria.editlive.custom.CustomTagController;
import com.lorvoria.editlive.custom.FileUploader;
import com.lorvoria.editlive.custom.HTTPRequestCallback;
import com.lorvoria.editlive.custom.HTTPUrlCallback;
import com.lorvoria.editlive.custom.HyperlinkDialogComponent;
import com.lorvoria.editlive.custom.ImageDialogComponent;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.plugins.PreProcessor;
import com.lorvoria.registry.Registry;

import accessibility.BuildInfo;
import accessibility.ClipboardMode;
import accessibility.Charsets;
import accessibility.CachingHttpManager;
import accessibility.ComponentSpec;
import accessibility.ConfigConsumer;
import accessibility.ConfigOptions;
import accessibility.DefaultEditMode;
import accessibility.DefaultPlugin;
import accessibility.DesignEditMode;
import accessibility.EditMode;
import accessibility.EditorContext;
import accessibility.ElementUtils;
import accessibility.EventBus;
import accessibility.EventBusImpl;
import accessibility.EventDispatcher;
import accessibility.FieldMapper;
import accessibility.FileUtils;
import accessibility.FormatUtils;
import accessibility.HtmlInserter;
import accessibility.HtmlSourceLoader;
import accessibility.HttpPlugin;
import accessibility.ImageBrowser;
import accessibility.LazyValue;
import accessibility.LazyValues;
import accessibility.LicenseChecker;
import accessibility.LicenseDialog;
import accessibility.Binding;
import accessibility.License;
import accessibility.LinkParser;
import accessibility.Listener;
import accessibility.ListenerList;
import accessibility.ListenerMap;
import accessibility.MappingFactory;
import accessibility.MessageBundle;
import accessibility.ObservableProperty;
import accessibility.Optional;
import accessibility.Preconditions;
import accessibility.Preferences;
import accessibility.PropertyRegistry;
import accessibility.RepositoryConfigLoader;
import accessibility.SessionStore;
import accessibility.SpellerConfig;
import accessibility.Task;
import accessibility.TextEventListeners;
import accessibility.TextUtils;
import accessibility.ToolbarState;
import accessibility.TrialChecker;
import accessibility.UrlResolver;
import accessibility.ValueMapper;
import accessibility.WebDavRepository;
import accessibility.XmlParser;
import accessibility.Bootstrap;

import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class EditorController implements EditorSettings, EditorContext {

    /**
     * Static, so every controller in the JVM shares one registry, which getRegistry creates
     * lazily; it carries the component ID and the developer license key.
     */
    private static Registry sharedRegistry;
    private EditorPane editorPane;
    public final EventBus eventBus;
    /**
     * Starts empty; setCookie replaces it only with a non-null value.
     */
    private String cookie = "";
    /**
     * Starts UNLICENSED and is changed only by the license checks in initialize; a trial that
     * succeeds leaves it UNLICENSED even though unlicensed becomes false.
     */
    private LicenseChecker.Status licenseState = LicenseChecker.Status.UNLICENSED;
    private boolean unlicensed = true;
    private boolean configured;
    /**
     * True after the most recent config license check returned UNLICENSED, false after one that
     * passed; initialize reads it to decide whether to clear errorMessage.
     */
    private boolean unlicensedLocally;
    /**
     * Package-private; null until loadConfigDocument runs and null again after reset.
     */
    ConfigDocument config;
    private URL pluginBaseUrl;
    private URL pageUrl;
    private URL documentBase;
    private String localPath;
    private WebDavRepository defaultSettings;
    private Charset encoding;
    /**
     * Files queued by scheduleForRemoval, deleted when reset runs.
     */
    private final List<File> filesToDelete = new ArrayList<File>(0);
    private final PageState pageState;

    private static final Log LOG;
    private License licenseInfo;
    public final ListenerList configListeners = new ListenerList();

    /**
     * Each entry is a three-element array of name, value and Boolean.FALSE, kept in insertion
     * order; duplicate names are allowed.
     */
    private final List<Object[]> namedValues = new ArrayList<Object[]>(2);
    private ActionHandler actionHandler;
    private final ToolbarState toolbarState;
    private static final String APP_NAME="EditLive!";
    private Charset outputEncoding;
    private boolean ibmIntegration;
    private String direction;

    /**
     * A list, so duplicates are kept; ImageBrowser entries whose first argument is this controller
     * come from the config and are replaced on each initialize.
     */
    private final List<ComponentSpec> imageDialogComponents = new ArrayList<ComponentSpec>(0);

    /**
     * Keyed by class, so adding the same class again replaces its earlier arguments.
     */
    private final Map<Class<? extends HyperlinkDialogComponent>, Object[]> hyperlinkDialogComponents
            = new HashMap<Class<? extends HyperlinkDialogComponent>, Object[]>(0);

    private HTTPRequestCallback httpRequestCallback;

    private ClipboardMode clipboardMode = ClipboardMode.NONE;

    /**
     * Empty means no error; setErrorMessageIfUnset keeps the first error, while initialize may set
     * it back to empty.
     */
    private String errorMessage = "";

    private SourceFilter sourceFilter;

    private final SessionStore sessionData = new SessionStore();

    private final List<PasteFilter> pasteFilters = new ArrayList<PasteFilter>(0);

    private ConfigConsumer configConsumer;

    private final ObservableProperty<Preferences> preferenceHolder = ObservableProperty.of(Preferences.defaults());

    private FileUploader fileUploader;

    private final CustomTagController customTagController = new CustomTagController();

    private ActionController actionController;

    private boolean verbose;

    private String language;

    private final List<PreProcessor> preProcessors = new ArrayList<PreProcessor>(1);

    /**
     * Starts in the default mode; setDesignMode switches to design mode, and nothing in this class
     * switches back.
     */
    private EditMode editMode = new DefaultEditMode();

    private ConfigOptions configOptions;

    /**
     * Starts at 0; only setZoomLevel changes it, and zoomLevelProperty exposes it read-only.
     */
    private final ObservableProperty<Integer> zoomLevel = ObservableProperty.of(0);

    public final LazyValue<Integer> zoomLevelProperty = zoomLevel.readOnly;

    public final ListenerMap<FieldMapper<Integer, ValueMapper>, Integer> zoomListeners = ListenerMap.create();

    /**
     * Evaluated on every get and dereferences config, both directly and through hasCustomizations,
     * so it needs a loaded config.
     */
    public final LazyValue<Boolean> hasContentProperty = new LazyValue<Boolean>() {
        public Boolean get() {
            return config.hasContent() || hasCustomizations();
        }
    };

    /**
     * Turns a head element map into a stylesheet URL only when XMLID is "link" and rel is
     * "stylesheet", both compared case-insensitively, and an href is present; for example {XMLID:
     * "LINK", rel: "Stylesheet", href: "css/a.css"} yields the href resolved against the document
     * base.
     */
    private final FieldMapper<Map<String, String>, Optional<URL>> stylesheetLinkMapper = new FieldMapper<Map<String, String>, Optional<URL>>() {
        private Optional<URL> toStylesheetUrl(final Map<String, String> element) {
            if ("link".equalsIgnoreCase(element.get("XMLID")) && "stylesheet".equalsIgnoreCase(element.get("rel"))
                    && element.containsKey("href")) {
                final String url = TextUtils.clean(element.get("href"));
                // FIXME this isn't right if getDocumentBase is null?
                final String documentUrl = UrlResolver.resolve(getDocumentBase().toString(), url);
                // An href that still cannot form a URL after resolution gives an empty Optional,
                // so that element adds no stylesheet.
                try {
                    return Optional.of(new URL(documentUrl));
                } catch (final MalformedURLException e) {
                    // an unparsable stylesheet URL is skipped
                }
            }
            return Optional.empty();
        }

        public Optional<URL> apply(final Map<String, String> element) {
            return toStylesheetUrl(element);
        }
    };

    public final PageState getPageState() {
        return pageState;
    }

    /**
     * Builds a new event bus for each controller but takes the cache from DiskCache.getInstance,
     * and the constructor clears that cache.
     */
    public static EditorController create() {
        final EventBusImpl eventBus = new EventBusImpl();
        final DiskCache cacheManager = DiskCache.getInstance();
        return new EditorController(eventBus, cacheManager);
    }

    /**
     * The listeners are registered before toolbarState and pageState are built; both of those
     * receive editorPaneValue, which reads the field on demand, so a later setEditorPane or reset
     * is visible to them.
     */
    private EditorController(final EventBus eventBus, final DiskCache cacheManager) {
        this.eventBus = eventBus;
        this.config = null;
        cacheManager.clear();
        this.eventBus.addListener(new EventListener() {
            public void raiseEvent(final TextEvent event) {
                // Dispatches on the event's numeric action command; other commands fall through
                // with no action here.
                switch (event.getActionCommand()) {
                    // Reruns initialize with the stored pageUrl against the current config; any
                    // exception, including a null pageUrl or config, is logged rather than passed
                    // to the bus.
                    case 259: {
                        URL url = pageUrl;
                        try {
                            initialize(url);
                        }
                        catch (Exception ex) {
                            LOG.error("Failed to reinitialize.", ex);
                        }
                        break;
                    }
                    // Clears the controller through reset, which also sets the pane and config to
                    // null.
                    case 6: {
                        reset();
                        break;
                    }
                    // Shows the license dialog over the pane's frame and then returns focus to the
                    // pane; the return ends the handler just as a break would.
                    case 84: {
                        final Frame frame = JOptionPane.getFrameForComponent(editorPane);
                        final LicenseDialog licenseDialog = new LicenseDialog(frame, APP_NAME, licenseInfo, verbose);
                        licenseDialog.setVisible(true);
                        getEditorPane().requestFocus();
                        return;
                    }
                    // Refreshes the current config in place, so config must not be null at this
                    // point.
                    case 323: {
                        config.refresh();
                        LOG.debug("Current license: " + licenseInfo);
                        break;
                    }
                }
            }
        });
        this.eventBus.addListener(new DefaultPlugin());
        // Event 82 inserts its HTML at the editor's selection, for the applet's editor and the bean's alike.
        this.eventBus.addListener(TextEventListeners.forEvent(82, new Binding<TextEvent>() {
            public void accept(final TextEvent event) {
                if (editorPane != null) {
                    insertHtml(event.getExtraString(), getContextUrl());
                }
            }
        }));
        this.eventBus.addListener(new HttpPlugin());

        // Reads the field on every call, so it returns null until setEditorPane has run and again
        // after reset.
        final LazyValue<EditorPane> editorPaneValue = new LazyValue<EditorPane>() {
            public EditorPane get() {
                return editorPane;
            }
        };
        // Forwards to setPaneEnabled, which dereferences editorPane, so toolbar state changes need
        // a pane.
        final Binding<Boolean> stateBinding = new Binding<Boolean>() {
            public void accept(final Boolean enabled) {
                setPaneEnabled(enabled);
            }
        };
        toolbarState = new ToolbarState(eventBus, editorPaneValue, stateBinding);
        pageState = new PageState(editorPaneValue, eventBus);
    }


    /**
     * First removes the ImageBrowser specs that an earlier call added, recognised by this
     * controller being their first argument, then adds one spec for each "imageBrowser" element
     * that has an href; specs added by other callers stay. For example, two imageBrowser elements,
     * only one of which has an href, yield exactly one ImageBrowser spec.
     */
    private void applyImageDialogConfig() {
        final List<Map<String, String>> elements = config.getList("mediaSettings.images");
        imageDialogComponents.removeIf(spec -> spec.componentClass == ImageBrowser.class && spec.constructorArgs[0] == this);
        for (final Map<String, String> element : elements) {
            final String id = element.get("XMLID");
            if ("imageBrowser".equals(id) && element.containsKey("href")) {
                final Object[] dialogArgs = new Object[] {this, element};
                addImageDialogComponent(ImageBrowser.class, dialogArgs);
            }
        }
        LOG.debug("Image Dialog configured from config");
    }

    /**
     * When the download returns null, error 1185 is recorded with the config URL and the old
     * config stays in place; initialize does not run, so isConfigured keeps its previous value.
     */
    public final void loadConfigFromUrl(final URL configUrl, final URL pageUrl, final HtmlSourceLoader htmlSourceLoader) {
        LOG.debug("Initialising HTTPManager to download config");
        final String xmlString = new CachingHttpManager().getXMLString(configUrl);
        if (xmlString == null) {
            setErrorMessageIfUnset(MessageBundle.getMessage(1185,
                    configUrl.toExternalForm(),
                    MessageBundle.getMessage(1602),
                    ""
            ));
            LOG.debug("Unable to download XML Config from " + pageUrl + " using URL " + configUrl);
        } else {
            LOG.debug("XML Config downloaded");
            loadConfigString(xmlString, pageUrl, htmlSourceLoader);
        }
    }

    /**
     * Replaces config and configOptions before calling initialize, so initialize reads the new
     * document; when this is called directly, exceptions from initialize reach the caller.
     */
    public final void loadConfigDocument(final Document document, final URL pageUrl, final HtmlSourceLoader htmlSourceLoader) {
        config = new ConfigDocument(document);
        configOptions = new ConfigOptions(config, htmlSourceLoader);
        LOG.debug("Parsed XML Config");
        initialize(pageUrl);
    }

    /**
     * Any exception, whether from parsing or from loadConfigDocument and initialize, is caught
     * here and reported as error 1195 if no earlier error is set; the parameter named config hides
     * the field.
     */
    public final void loadConfigString(final String config, final URL pageUrl, final HtmlSourceLoader htmlSourceLoader) {
        if (LOG.isDebugEnabled()) LOG.debug("Configuration File From Javascript: " + config);
        try {
            LOG.debug("Parsing XML Config");
            final Document document = XmlParser.parse(config);
            loadConfigDocument(document, pageUrl, htmlSourceLoader);
        } catch (final Exception e) {
            setErrorMessageIfUnset(MessageBundle.getMessage(1195));
            LOG.error("Unable to parse the XML configuration file", e);
        }
    }

    /**
     * Initialises the application with the specified Url.
     *
     * @param pageUrl the location of the page we will be editing.
     */
    private void initialize(URL pageUrl) {
        // Throws before any state changes when pageUrl is null.
        Preconditions.requireNotNull(pageUrl);
        this.pageUrl = pageUrl;
        // Collects stylesheet URLs from the config's document head through stylesheetLinkMapper,
        // which needs getDocumentBase at that point.
        final List<URL> stylesheets = ElementUtils.mapAll(stylesheetLinkMapper, config.getList("document.html.head"));
        if (!stylesheets.isEmpty()) {
            // The head-element mapping is applied only when at least one stylesheet was found.
            ElementUtils.applyAll(MappingFactory.<URL, String>createUrlMapper(EditorConstants.HEAD_ELEMENTS), stylesheets);
        }
        final String title;
        // A non-blank config title becomes the document base, so it wins over the base computed
        // from pageUrl; a title that is not a valid URL is logged and the earlier base stays.
        if ((title = config.getTitle()) != null && !title.trim().isEmpty()) {
            this.setDocumentBase(title);
        }
        // The config consumer sees the config before any license is checked.
        if (configConsumer != null) {
            configConsumer.accept(config);
        }

        final String host = pageUrl.getHost();
        final Registry r = getRegistry();

        // The component ID is generated only once per shared registry, so every controller in the
        // process reads the same value.
        if (!r.contains("Component ID")) {
            r.addProperty("Component ID", new ComponentId().generate());
        }
        LOG.debug("Read from registry without exception.");
        // The developer key is checked first; any status other than UNLICENSED records a DEVELOPER
        // license and skips the config licenses below.
        final String dev_key = r.getProperty("License_DEVELOPER");
        if (dev_key != null && !dev_key.isEmpty()) {
            this.licenseState = LicenseChecker.checkStatus(dev_key, "DEVELOPER", r);
            if (this.licenseState != LicenseChecker.Status.UNLICENSED) {
                this.unlicensed = false;
                this.licenseInfo = new License("", "", "DEVELOPER", dev_key, "");
            }
        }

        // Config licenses are tried in order until one leaves the state LICENSED; every check
        // overwrites licenseState, so a status other than LICENSED does not stop the loop and the
        // next license's result replaces it.
        if (licenseState == LicenseChecker.Status.UNLICENSED) {
            final List<Map<String, String>> licenses = config.getList("lorvoriaLicenses");
            // Used later.
            boolean allLocal = true;
            if (!licenses.isEmpty()) {
                boolean licensed = false;
                for (final Map<String, String> ladata : licenses) {
                    final License la = new License(ladata);
                    if (!la.isLocalhost()) allLocal = false;
                    LOG.debug("Check license local.");
                    licensed = checkLicense(la, host);
                    if (licensed) {
                        break;
                    }
                }

                if (!licenses.isEmpty() && !licensed) {
                    LOG.error("No valid licenses found.");
                }
            }

            // Clears any recorded error when a status other than UNLICENSED was reached, when the
            // last check did not fail, or when every visited license was localhost; with no
            // license elements at all, allLocal is true, so an earlier error message is wiped.
            if (licenseState != LicenseChecker.Status.UNLICENSED || !this.unlicensedLocally || allLocal) {
                this.errorMessage = "";
            }
        }

        LOG.debug("Licenses from config file checked");
        // Runs only while the state is still UNLICENSED; success changes only unlicensed, and
        // failure records error 265 unless an error is already set.
        if (licenseState == LicenseChecker.Status.UNLICENSED) {
            LOG.debug("about to check 30 day trial in EditorCommandHandler");
            final boolean trialOK = TrialChecker.isAvailable(host);
            if (trialOK) {
                LOG.debug("Using 30 day trial.");
                unlicensed = false;
            } else {
                LOG.debug("30 day trial is not available");
                this.setErrorMessageIfUnset(MessageBundle.getMessage(265));
            }
            LOG.debug("finished checking 30 day trial in EditorCommandHandler");
        }

        // Adds the config's image browser components each time initialize runs, in place of those
        // an earlier initialize added.
        applyImageDialogConfig();

        // Set whatever the license outcome was.
        configured = true;
        LOG.debug("Configuration init complete");
        LOG.trace("exit initWithURL(String sXML, URL urlPage)");

        // Appends the config's listeners on every initialize call, including reinitialization
        // through event 259, after dropping any of them an earlier call added.
        this.configListeners.getListeners().removeAll(config.getConfigListeners());
        this.configListeners.addAll(config.getConfigListeners());
    }

    /**
     * Synchronized so that concurrent first calls create a single PropertyRegistry.
     */
    public static synchronized Registry getRegistry() {
        if (sharedRegistry == null) {
            sharedRegistry = new PropertyRegistry();
        }
        return sharedRegistry;
    }

    /**
     * True only for LICENSED; every other status counts as not licensed here.
     */
    private boolean isLicensed() {
        if (licenseState == LicenseChecker.Status.LICENSED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Once the state is LICENSED, further licenses are skipped and true is returned; otherwise the
     * checker's status replaces licenseState, and its message is kept only if no earlier error
     * exists.
     */
    private boolean checkLicense(final License currentLicense, final String host) {
        if (isLicensed()) {
            LOG.debug("Ignoring license element with key " + currentLicense.getKey2()
                      + ", already licensed.");
        } else {
            final LicenseChecker lic = new LicenseChecker(getRegistry(), currentLicense, host);
            this.licenseState = lic.check();
            final String errorMessage = lic.getMessage();
            if (errorMessage != null) {
                this.setErrorMessageIfUnset(errorMessage);
            }
            LOG.debug("Local license checked as: " + this.licenseState);
            if (this.licenseState == LicenseChecker.Status.UNLICENSED) {
                this.unlicensedLocally = true;
            } else {
                // Any status other than UNLICENSED stores this license and clears unlicensed, even
                // when the status is not LICENSED, so the caller's loop may continue.
                this.licenseInfo = currentLicense;
                this.unlicensed = false;
                this.unlicensedLocally = false;
            }
        }
        return isLicensed();
    }

    /**
     * Combines the config's textSource and textRoot with the upload repository for the page, which
     * is computed lazily and falls back to WebDavRepository.DEFAULT, maps them through
     * ValueMapper, and returns "" when the result is empty; config must be loaded.
     */
    public final String getDefaultText() {
        final ConfigDocument config = this.config;
        Preconditions.requireNotNull(config);
        return (String) ((Optional) LazyValues.combine(config.textSource, config.textRoot, new LazyValue<WebDavRepository>() {
            public WebDavRepository get() {
                return RepositoryConfigLoader.getHttpUploadRepositoryHolder(config, getPageUrl())
                             .orElse(WebDavRepository.DEFAULT);
            }
        }).apply(ValueMapper.INSTANCE)).orElse("");
    }

    /**
     * Dereferences config, so it needs a loaded config; hasCustomizations calls it too.
     */
    public final String getPageConfig() {
        return this.config.getPageConfig(pageUrl);
    }

    public final String[][] getFilterTable() {
        return this.config.getFilterTable();
    }

    /**
     * Unlike getFilterTable, this tolerates a missing config and returns a 0×0 array.
     */
    public final String[][] getDataTable() {
    	if (config==null) return new String[0][0];
        return this.config.getDataTable();
    }

    public final ConfigDocument getConfig() {
        return this.config;
    }

    public final URL getPageUrl() {
        return this.pageUrl;
    }

    public final boolean isUnlicensed() {
        return this.unlicensed;
    }

    public final boolean isConfigured() {
        return this.configured;
    }

    public final void setCookie(final String cookie, final URL url) {
        if (cookie != null) {
            this.cookie = cookie;
            if (url == null) {
                LOG.error("Failed to set cookie due to no domain.");
            } else if (cookie.indexOf('=') >= 0) {
                String host = url.getHost();
                CachingHttpManager.setCookies(host, cookie);
            }
        }
    }

    public final String getCookie() {
        return this.cookie;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final WebDavRepository getDefaultSettings() {
        return defaultSettings;
    }

    /**
     * A path starting with "http" in any case, including "https", is returned unchanged; anything
     * else is treated as a file path, made absolute by File.toURI, and returned as a file: URL,
     * for example "/tmp/a.html" becomes "file:/tmp/a.html".
     */
    public final String getLocalUrl() {
        if (localPath == null) {
            return null;
        } else if (localPath.toLowerCase().startsWith("http")) {
            return localPath;
        } else {
            final File f = new File(localPath);
            try {
                return f.toURI().toURL().toString();
            } catch (final MalformedURLException ex) {
                LOG.error("Failed to convert file path to an URL.");
                return null;
            }
        }
    }

    public final void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    public final void setDefaultSettings(final WebDavRepository defaultSettings) {
        this.defaultSettings = defaultSettings;
    }

    /**
     * Dereferences editorPane, so setEditorPane must have run.
     */
    public final boolean isPaneReady() {
        return editorPane.isReady();
    }

    public final void setPaneEnabled(final boolean enabled) {
        editorPane.setEnabled(enabled);
    }

    public final void setEncoding(final Charset encoding) {
        Preconditions.requireNotNull(encoding);
        this.encoding = encoding;
    }

    /**
     * Falls back to Charsets.DEFAULT; getOutputEncoding falls back to this, so the lookup order is
     * output encoding, then input encoding, then the default.
     */
    public final Charset getEncoding() {
        if (encoding == null) {
            return Charsets.DEFAULT;
        }
        return encoding;
    }

    public final Charset getOutputEncoding() {
        if (outputEncoding == null) {
            return getEncoding();
        }
        return outputEncoding;
    }

    /**
     * An illegal, unsupported or null name raises IllegalArgumentException or one of its
     * subclasses, which is logged, and outputEncoding keeps its previous value.
     */
    public final void setOutputEncodingName(final String outputEncodingName) {
        try {
            outputEncoding = Charset.forName(outputEncodingName);
        } catch (final IllegalArgumentException e) {
            LOG.error("Unsupported ouput character set: " + outputEncodingName + ", defaulting to UTF-8");
        }
    }

    /**
     * Sets the pane and config to null and clears configured, so methods that dereference them
     * fail until a new config and pane are set. License state, pageUrl and errorMessage are kept,
     * so after a LICENSED result a later initialize skips both the config licenses and the trial
     * check.
     */
    public final void reset() {
        eventBus.clear();
        this.editorPane = null;
        this.config = null;
        this.customTagController.clear();
        this.configured = false;
        FileUtils.deleteAll(filesToDelete);
    }

    // -------------------------------------------------------------------------
    // - Temp Files
    // ---
    public final void scheduleForRemoval(final File file) {
        LOG.debug("Scheduling file for removal: " + file);
        filesToDelete.add(file);
    }

    // -------------------------------------------------------------------------
    // - Named Values
    // ---
    public final Object[] getNamedValue(final int i) {
        // An index past the end returns null, while a negative index throws from List.get.
        if (i >= namedValues.size()) {
            return null;
        }
        return namedValues.get(i);
    }

    public final void addNamedValue(final String name, final Object value) {
        namedValues.add(new Object[]{name, value, Boolean.FALSE});
    }

    // -------------------------------------------------------------------------
    // - Alternate appName
    // ---
    public static String getAppName() {
        return APP_NAME;
    }

    /** The product name and build, e.g. for the applet's about box and window titles. */
    public static String getProductInfo() {
        return APP_NAME + " " + BuildInfo.version();
    }

    /** The editor's styles: a change refreshes the editor pane, so its style lists follow. */
    public final com.lorvoria.editlive.view.style.StyleManager getStyleManager() {
        // Each call returns a new instance; it checks editorPane when styles change, not when it
        // is created, so a pane set later is refreshed.
        return new com.lorvoria.editlive.view.style.StyleManager() {
            public void stylesChanged() {
                if (editorPane != null) editorPane.refresh();
            }
        };
    }

    public final void setIbmIntegration(final boolean ibmIntegration) {
        this.ibmIntegration = ibmIntegration;
    }

    public final boolean isIbmIntegration() {
        return ibmIntegration;
    }

    /** Text direction "rtl" or "ltr"; applied to the editor pane, now and when it is set. */
    public final void setDirection(final String direction) {
        // Stored so that setEditorPane can apply it to a later pane; any value other than "rtl" in
        // any case, null included, gives left-to-right.
        this.direction = direction;
        if (editorPane != null) {
            editorPane.applyComponentOrientation("rtl".equalsIgnoreCase(direction) ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT);
        }
    }

    /**
     * Rebuilds the action controller from every handler it receives, so getActionController
     * follows the latest handler.
     */
    public final void setActionHandler(final ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        this.actionController = ActionControllerFactory.create(actionHandler);
    }

    public final ActionHandler getActionHandler() {
        return this.actionHandler;
    }

    public final ToolbarState getToolbarState() {
        return toolbarState;
    }

    public final EditorPane getEditorPane() {
        return editorPane;
    }

    /**
     * Reapplies the stored direction to the new pane; for a null pane, setDirection skips the
     * orientation step.
     */
    public final void setEditorPane(final EditorPane editorPane) {
        this.editorPane = editorPane;
        if (direction != null) setDirection(direction);
    }

    /**
     * Strips one trailing "'s" or "'" for the text shown in the pane's listener, so "Team's"
     * becomes "Team" and "Cats'" becomes "Cats"; a null title throws.
     */
    public final void setPageTitle(final String newTitle) {
        String pageTitle = null;
        if (newTitle.endsWith("'s") || newTitle.endsWith("'")) {
            pageTitle = newTitle.substring(0, newTitle.lastIndexOf(newTitle.endsWith("'s") ? "'s" : "'"));
        } else {
            pageTitle = newTitle;
        }
        // The speller config receives the title as it was passed in, not the stripped one.
        SpellerConfig.setTitle(newTitle);

        if (this.editorPane != null) {
            final Listener listener = this.editorPane.getListener();
            if (listener != null) {
                listener.setText(pageTitle);
                listener.refresh();
                listener.commit();
                this.editorPane.getView().repaint();
            }
        }
    }

    public final void setDocumentBase(final String title) {
        try {
            documentBase = new URL(title.endsWith("/") ? title : title + '/');
        } catch (final Exception e) {
            LOG.error("An exception occured while setting the document base.", e);
        }
    }

    /**
     * An explicit base wins; otherwise the base is recomputed from pageUrl on each call and is not
     * cached.
     */
    public final URL getDocumentBase() {
        if (this.documentBase == null) {
            return computeBaseUrl();
        }
        return this.documentBase;
    }

    /**
     * Returns null when pageUrl is null, and returns pageUrl itself when the parser finds no link
     * or any step throws; otherwise the parsed link is resolved relative to pageUrl.
     */
    private URL computeBaseUrl() {
        URL url = this.pageUrl;
        try {
            if (url == null) return url;
            final LinkParser parser = new LinkParser(url.toString());
            final String s = parser.getLink();
            if (s == null) {
                return url;
            }
            return new URL(url, s);
        } catch (final Exception e) {
            LOG.debug("unable to retrieve the base page url.", e);
        }
        return url;
    }

    /**
     * The arguments array is stored as given, without a copy.
     */
    public final void addImageDialogComponent(final Class<? extends ImageDialogComponent> component, Object[] arguments) {
        imageDialogComponents.add(new ComponentSpec(component, arguments));
    }

    /**
     * An unmodifiable view, so later additions show through it.
     */
    public final List<ComponentSpec> getImageDialogComponents() {
        return Collections.unmodifiableList(imageDialogComponents);
    }

    public final void addHyperlinkDialogComponent(final Class<? extends HyperlinkDialogComponent> component, Object[] arguments) {
        this.hyperlinkDialogComponents.put(component, arguments);
    }

    public final Map<Class<? extends HyperlinkDialogComponent>, Object[]> getHyperlinkDialogComponents() {
        return Collections.unmodifiableMap(hyperlinkDialogComponents);
    }

    public final void setHttpRequestCallback(final HTTPRequestCallback httpRequestCallback) {
        this.httpRequestCallback = httpRequestCallback;
    }

    public final HTTPRequestCallback getHttpRequestCallback() {
        return this.httpRequestCallback;
    }

    public static void setHttpUrlCallback(final HTTPUrlCallback callback) {
        CachingHttpManager.setUrlCallback(callback);
    }

    public static HTTPUrlCallback getHttpUrlCallback() {
        return CachingHttpManager.getUrlCallback();
    }

    public final void setClipboardMode(ClipboardMode mode) {
        clipboardMode = mode;
    }

    public final ClipboardMode getClipboardMode() {
        return clipboardMode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Only an empty string counts as unset, so the first error recorded wins until initialize
     * clears it.
     */
    public final void setErrorMessageIfUnset(String  error) {
        if(errorMessage.isEmpty()) {
            errorMessage = error;
        }
    }

    public final SourceFilter getSourceFilter() {
        return sourceFilter;
    }

    public final void setSourceFilter(SourceFilter filter) {
        this.sourceFilter = filter;
    }

    public final License getLicenseInfo() {
        return licenseInfo;
    }

    /**
     * Returns null until a plugin base URL is set; otherwise "plugins/" is resolved against that
     * base.
     */
    public final URL getPluginsUrl() {
        if (this.pluginBaseUrl == null) {
            return null;
        }
        return UrlResolver.resolve(this.pluginBaseUrl, "plugins/");
    }

    public final URL getPluginBaseUrl() {
        return pluginBaseUrl;
    }

    public final void setPluginBaseUrl(URL pluginBaseUrl) {
        this.pluginBaseUrl = pluginBaseUrl;
    }

    public final SessionStore getSessionData() {
        return sessionData;
    }

    /**
     * Returns a new array on each call, so callers cannot change the stored list through it.
     */
    public final PasteFilter[] getPasteFilters() {
        return pasteFilters.toArray(new PasteFilter[pasteFilters.size()]);
    }

    public final void addPasteFilter(final PasteFilter filter) {
        pasteFilters.add(filter);
    }

    public final ConfigConsumer getConfigConsumer() {
        return configConsumer;
    }

    public final void setConfigConsumer(final ConfigConsumer configConsumer) {
        this.configConsumer = configConsumer;
    }

    public final FileUploader getFileUploader() {
        return fileUploader;
    }

    /**
     * When both an uploader and a pane are present, a task is dispatched that reapplies formatting
     * over the whole document, from 0 to its length, read at the time the task runs; setting null,
     * or setting an uploader before a pane exists, triggers no reformat.
     */
    public final void setFileUploader(final FileUploader uploader) {
        this.fileUploader = uploader;
        if (uploader != null && editorPane != null) {
            EventDispatcher.dispatch(new Task() {
                public void run() {
                    final EditorDocument document = editorPane.getEditorDocument();
                    FormatUtils.apply(0, document.getLength(), document, eventBus);
                }
            });
        }
    }

    public final CustomTagController getCustomTagController() {
        return customTagController;
    }

    public final ActionController getActionController() {
        return actionController;
    }

    public final void setVerbose(final boolean verbose) {
        this.verbose = verbose;
    }

    public final void setLanguage(final String language) {
        this.language = language;
    }

    public final String getLanguage() {
        return language;
    }

    public final void addPreProcessor(final PreProcessor preProcessor) {
        preProcessors.add(preProcessor);
    }

    public final List<PreProcessor> getPreProcessors() {
        return Collections.unmodifiableList(preProcessors);
    }

    public final ConfigOptions getConfigOptions() {
        return configOptions;
    }

    public final EditMode getEditMode() {
        return editMode;
    }

    public final void setDesignMode() {
        editMode = new DesignEditMode();
    }

    /**
     * Changes the value of whichever mode is current, the default one until setDesignMode is
     * called.
     */
    public final void setEditModeValue(final int buttonValue) {
        editMode.setValue(buttonValue);
    }

    public final boolean isDesignMode() {
        return editMode instanceof DesignEditMode;
    }

    public final WebDavRepository getSourceConfig() {
        return RepositoryConfigLoader.getHttpUploadRepository(config, pageUrl);
    }

    /**
     * Reads config through getPageConfig, which is called twice, and through getSourceConfig, so
     * config must be loaded; an uploader alone is enough to return true.
     */
    public final boolean hasCustomizations() {
        return (getPageConfig() != null && !getPageConfig().isEmpty()) || getSourceConfig() != null || fileUploader != null;
    }

    public final ObservableProperty<Preferences> getPreferenceHolder() {
        return preferenceHolder;
    }

    /** The URL that relative references in inserted HTML resolve against: the document base. */
    public final URL getContextUrl() {
        return getDocumentBase();
    }

    /** Inserts the HTML over the editor's selection, its relative src and href values resolved against the base (when given). */
    public final void insertHtml(final String html, final URL base) {
        // Matches src= or href= followed by a double-quoted value that does not start with '#' or
        // is not empty; single-quoted and unquoted attributes, "#top" anchors and empty values are
        // left as they are.
        final java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)((?:src|href)\\s*=\\s*\")([^\"#][^\"]*)\"").matcher(html);
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            final String ref = base == null ? m.group(2) : UrlResolver.resolve(base.toExternalForm(), m.group(2));
            // quoteReplacement keeps any '$' or '\' in the resolved URL literal instead of being
            // read as group references.
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(m.group(1) + ref + "\""));
        }
        // appendTail adds the text after the last match; the insertion dereferences editorPane,
        // which the handler for event 82 checks beforehand.
        HtmlInserter.insert(editorPane.getEditableComponent(), editorPane.getDocumentModifier(), m.appendTail(out).toString());
    }

    /**
     * Negative indexes and the current index are ignored; otherwise listeners are notified before
     * the pane is repainted, and the repaint needs a pane.
     */
    public final void setZoomLevel(final int zoomIndex) {
        if (zoomLevel.get()!=zoomIndex && zoomIndex >= 0) {
            zoomLevel.set(zoomIndex);
            zoomListeners.notify(zoomIndex);
            editorPane.getView().repaint();
        }
    }

    static {
        // Runs Bootstrap.init before the logger is obtained, and this happens during class
        // initialization, so it completes before create can build any instance.
        Bootstrap.init();
        LOG = LogFactory.getLog(EditorController.class);
    }
}
