/*
 * Loads the MathFlow editor and composer classes at runtime through reflection, from a jar beside
 * the plugin base URL or from the local class path, and caches their constructors, methods and
 * constant values in static fields. loadClasses must succeed before the editor and composer calls,
 * and isLoaded reports whether the cached handles are set; both use a shared lock. showEditor
 * opens the style editor dialog and passes it to a MathmlCallback when the user completes it, and
 * getFormattedMathML reads its result. composeMathML, generateImage and getImageDescent turn a
 * MathML string into an image and its baseline offset, while getEquationEditorKey and
 * getComposerKey pick license keys from configuration and the License.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.java2.config.ConfigDocument;

import java.awt.Image;
import java.awt.event.WindowListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Bridge between EditLive and MathFlow so that we can load the mathflow jar at runtime, rather than being
 * dependent on it.
 */
public class MathFlowBridge
{
    private static final Log LOG = LogFactory.getLog(MathFlowBridge.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private MathFlowBridge()
    {
    }

    /**
     * Reflective handles into the loaded classes; each stays null until loadClasses assigns it,
     * and isLoaded treats any null among the checked ones as not loaded.
     */
    private static Constructor<?> editorConstructor;
    private static Method setTitleMethod;
    private static Method setMathMLMethod;
    private static Method showMethod;
    private static Method getFormattedMathMLMethod;
    private static Method addWindowListenerMethod;
    private static Method getAscentMethod;
    private static Method getHeightMethod;
    private static Constructor<?> composerConstructor;
    private static Method setLicenseMethod;
    private static Method setDpiMethod;
    private static Method setImageTypeMethod;
    private static Method setPointSizeMethod;
    private static Method setPaddingMethod;
    private static Method setMathMLComposerMethod;
    private static Method generateImageDataMethod;
    private static Method getCallbackInfoMethod;
    private static Class<?> styleConfigurationClass;
    private static Constructor<?> styleConfigurationConstructor;
    private static Method setTreatWindowClosingAsOkMethod;
    private static Method setHelpMethod;

    /**
     * Values of static int constants read from the loaded classes; they stay 0 until loadClasses
     * reads them.
     */
    private static int HTML_HELP_KEY;
    private static int DESSCI_KEY;
    private static int COMPLETED_STATUS;

    /**
     * Guards the field assignments in loadClasses and the null checks in isLoaded.
     */
    private static final Object LOCK = new Object();

    /**
     * Loads the classes required for MathML
     *
     * @param  editlive
     * @param  rewriteLocal
     *
     * @return true if success, false if fail
     */
    public static boolean loadClasses(final EditorController editlive, final boolean rewriteLocal)
    {
        // Fast path so repeated calls neither download again nor repeat the lookups.
        if (isLoaded()) {
            return true;
        }

        try {

            // Check if we are running in web mode, or if we have all the jars locally
            ClassLoader classLoader;

            // A null base URL means the classes are expected on the local class path instead of a
            // downloaded jar.
            final URL baseUrl = editlive.getPluginBaseUrl();

            if (baseUrl == null) {
                // No base URL, so load the classes through this class's own class loader
                LOG.debug("Loading MathML classes from default classpath");
                classLoader = MathFlowBridge.class.getClassLoader();
            } else {

                // Download the mathml jar
                LOG.debug("Downloading MathML jar from server");

                final URL jarURL = new URL(baseUrl, "WebEQLorvoria.jar");

                final ClassLoaderCache classLoaderCache = new ClassLoaderCache();
                final ClassLoader jarClassLoader = classLoaderCache.getOrCreateLoader(jarURL, rewriteLocal);

                // The cast requires the cached loader to implement Downloadable; otherwise the
                // ClassCastException reaches the catch below and the method returns false.
                final Downloadable downloadable = (Downloadable) jarClassLoader;
                // A failed download returns before any field is set, so a later call can try
                // again.
                if (!downloadable.ensureDownloaded()) {
                    return false;
                }

                classLoader = jarClassLoader;
            }

            // The download happens outside the lock, so only the class loading and lookups are
            // serialised.
            synchronized (LOCK) {

                // Check again after acquiring lock, another thread may have loaded the classes
                if (isLoaded()) {
                    return true;
                }

                final Class<?> infoClazz = classLoader.loadClass("webeq3.app.StyleConfigurationInfo");
                styleConfigurationClass = infoClazz;
                final Class<?> editorClazz = classLoader.loadClass("com.dessci.mathflow.sdk.editor.StyleEditorDialog");

                // The parameter types must match exactly; showEditor passes the frame, "EditLive",
                // the title, DESSCI_KEY and the style configuration in this order.
                editorConstructor = editorClazz.getConstructor(JFrame.class, Object.class, String.class,
                    int.class, infoClazz);
                setTitleMethod = editorClazz.getMethod("setTitle", String.class);
                // getDeclaredMethod finds only methods declared on this class itself, whereas
                // getMethod, as used for setTitle and addWindowListener, also finds inherited
                // public methods.
                setMathMLMethod = editorClazz.getDeclaredMethod("setMathML", String.class);
                showMethod = editorClazz.getDeclaredMethod("show");
                getFormattedMathMLMethod = editorClazz.getDeclaredMethod("getFormattedMathML",
                        int.class, int.class, int.class, String.class, int.class);
                addWindowListenerMethod = editorClazz.getMethod("addWindowListener", WindowListener.class);
                getCallbackInfoMethod = editorClazz.getMethod("getCallbackInfo");

                final Field completedField = editorClazz.getDeclaredField("COMPLETED");
                // Static field, so it is read with a null receiver; showEditor compares the
                // dialog's callback status against this value.
                COMPLETED_STATUS = completedField.getInt(null);

                final Class<?> composerClazz = classLoader.loadClass("com.dessci.mathflow.sdk.composer.EquationComposer");
                composerConstructor = composerClazz.getConstructor();
                setLicenseMethod = composerClazz.getDeclaredMethod("SetLicense", String.class);
                setDpiMethod = composerClazz.getDeclaredMethod("SetDPI", int.class);
                setImageTypeMethod = composerClazz.getDeclaredMethod("SetImageType", String.class);
                setPointSizeMethod = composerClazz.getDeclaredMethod("SetPointSize", int.class);
                setPaddingMethod = composerClazz.getDeclaredMethod("SetPadding", int.class);
                setMathMLComposerMethod = composerClazz.getDeclaredMethod("SetMathML", String.class);
                generateImageDataMethod = composerClazz.getDeclaredMethod("GenerateImageData");
                getAscentMethod = composerClazz.getDeclaredMethod("GetAscent");
                getHeightMethod = composerClazz.getDeclaredMethod("GetHeight");

                final Class<?> licConstsClazz = classLoader.loadClass("com.dessci.mathflow.sdk.license.LicenseConstants");
                final Field dessciKeyField = licConstsClazz.getField("DESSCI_KEY");
                // Passed as the int argument of the editor constructor in showEditor.
                DESSCI_KEY = dessciKeyField.getInt(null);

                styleConfigurationConstructor = infoClazz.getConstructor();
                setTreatWindowClosingAsOkMethod = infoClazz.getDeclaredMethod("setTreatWindowClosingAsOK",
                        boolean.class);
                setHelpMethod = infoClazz.getDeclaredMethod("setHelp", int.class, String.class);

                final Class<?> helpInfoClazz = classLoader.loadClass("webeq3.util.HelpInfo");
                final Field helpField = helpInfoClazz.getField("HTML_HELP");
                // Used as the help type when showEditor calls setHelp with a config id.
                HTML_HELP_KEY = helpField.getInt(null);
            }

            // Returns the check of all handles rather than a plain true.
            return isLoaded();

        } catch (final Exception ex) {
            // Any class loading, I/O or reflection failure ends here and gives false; fields
            // assigned before the failure keep their values.
            LOG.error("MathML not available.", ex);
        }

        return false;
    }

    /**
     * Checks if the classes have been loaded to run the mathml
     *
     * @return  isLoaded
     */
    public static boolean isLoaded()
    {

        synchronized (LOCK) {

            // Any null in this snapshot means loading has not completed, so the answer is false.
            final Object[] fields = {
                editorConstructor,
                setTitleMethod,
                setMathMLMethod,
                showMethod,
                getFormattedMathMLMethod,
                addWindowListenerMethod,
                composerConstructor,
                setLicenseMethod,
                setDpiMethod,
                setImageTypeMethod,
                setPointSizeMethod,
                setMathMLComposerMethod,
                generateImageDataMethod,
                styleConfigurationConstructor,
                setTreatWindowClosingAsOkMethod,
                setHelpMethod
            };

            for (final Object field : fields) {
                if (field == null) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Shows the MathML editor
     *
     * @param  editorFrame
     * @param  latex
     * @param  title
     * @param  callback
     * @param  configId
     */
    public static void showEditor(final JFrame editorFrame, final String latex, final String title,
            final MathmlCallback callback, final String configId)
    {

        try {

            // A new style configuration is built for every dialog.
            final Object configuration = styleConfigurationConstructor.newInstance();
            setTreatWindowClosingAsOkMethod.invoke(configuration, Boolean.FALSE);

            // A null or empty config id leaves the help setting unchanged.
            if (configId != null && !configId.isEmpty()) {
                setHelpMethod.invoke(configuration, HTML_HELP_KEY, configId);
            }

            // Create the mathml editor window
            final Object editorWindow =
                    editorConstructor.newInstance(editorFrame, "EditLive", title, DESSCI_KEY, configuration);
            // The window title comes from message bundle entry 1528, set after construction.
            setTitleMethod.invoke(editorWindow, MessageBundle.getMessage(1528));

            // With null content the editor opens without initial MathML.
            if (latex != null) {
                setMathMLMethod.invoke(editorWindow, latex);
            }

            // Show the window
            showMethod.invoke(editorWindow);

            // Check if the user pressed OK
            final Object info = getCallbackInfoMethod.invoke(editorWindow);
            // The result must be an Integer; null or another type throws and goes to the catch, so
            // the callback is not called.
            final int status = ((Integer) info).intValue();

            // Any status other than the loaded COMPLETED value skips the callback.
            if (status == COMPLETED_STATUS) {
                callback.completed(editorWindow);
            }

        } catch (final Exception ex) {
            // Failures, including null handles when loadClasses has not succeeded, are logged and
            // swallowed, so callers get no signal beyond the callback not running.
            LOG.error("Unable to show MathML Editor", ex);
        }
    }

    /**
     * Returns the formatted mathml
     *
     * @param  editorWindow
     *
     * @return formatted xml
     */
    public static String getFormattedMathML(final Object editorWindow)
    {

        try {

            // A null result makes trim throw, which the catch turns into an empty string.
            final String formatted = (String) getFormattedMathMLMethod.invoke(editorWindow, 0, 0, 1, "", 1);

            return formatted.trim();

        } catch (final Exception ex) {
            LOG.error("Unable to show MathML Editor", ex);
        }

        return "";
    }

    /**
     * Composes the MathML data creating an EquationComposer
     *
     * @param  mathmltitle
     * @param  mathmlKey
     * @param  mathmlpointsize
     * @param  resolution
     * @param  imageFormat
     *
     * @return EquationComposer
     *
     * @exception  IllegalArgumentException
     * @exception  InvocationTargetException
     * @exception  InstantiationException
     * @exception  IllegalAccessException
     */
    public static Object composeMathML(final String mathmltitle, final String mathmlKey, final int mathmlpointsize,
            final int resolution, final String imageFormat)
        throws IllegalArgumentException, InvocationTargetException, InstantiationException, IllegalAccessException
    {

        // Unlike showEditor, reflection failures here propagate to the caller; MathmlImageRenderer
        // passes its preprocessed title as the MathML and its source string as the key.
        final Object composer = composerConstructor.newInstance(new Object[] {});
        // The license is applied before the other settings on the new composer.
        setLicenseMethod.invoke(composer, new Object[] {mathmlKey});
        setDpiMethod.invoke(composer, new Object[] {Integer.valueOf(resolution)});
        setImageTypeMethod.invoke(composer, new Object[] {imageFormat});
        setPointSizeMethod.invoke(composer, new Object[] {Integer.valueOf(mathmlpointsize)});
        setMathMLComposerMethod.invoke(composer, new Object[] {mathmltitle});
        // Padding is always 1, whatever the caller's settings.
        setPaddingMethod.invoke(composer, new Object[] {1});
        return composer;
    }

    /**
     * Generates the image data
     *
     * @param  composer
     *
     * @return Image
     *
     * @exception  IllegalArgumentException
     * @exception  IllegalAccessException
     * @exception  InvocationTargetException
     */
    public static Image generateImage(final Object composer)
        throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        // Expects a composer built by composeMathML.
        return (Image) generateImageDataMethod.invoke(composer);
    }

    /**
     * Retrieves descent from the image
     *
     * @param  composer
     *
     * @return descent
     *
     * @exception  IllegalArgumentException
     * @exception  IllegalAccessException
     * @exception  InvocationTargetException
     */
    public static int getImageDescent(final Object composer)
        throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        final int ascent = ((Integer) getAscentMethod.invoke(composer)).intValue();
        final int height = ((Integer) getHeightMethod.invoke(composer)).intValue();
        // Descent is the part below the baseline: with an ascent of 14 and a height of 20, the
        // result is 6.
        return height - ascent;
    }

    /**
     * Retrieve equation for mathml editor
     *
     * @param  eclicense
     * @param  documentConfig
     *
     * @return key or null
     */
    public static String getEquationEditorKey(final License eclicense, final ConfigDocument documentConfig)
    {
        final String trialKey = "MATHFLOW_EDITOR_LICENSE_KEY";
        final String settingKey = "otherLicenses.webeqLicense.key";
        // This setting, when non-empty, overrides the license-based choice in resolveKey.
        final String setting = documentConfig.getSetting(settingKey);
        return resolveKey(eclicense, trialKey, setting);
    }

    /**
     * Retrieve Composer key for mathml editor
     *
     * @param  eclicense
     * @param  documentConfig
     *
     * @return key or null
     */
    public static String getComposerKey(final License eclicense, final ConfigDocument documentConfig)
    {
        final String trialKey = "MATHFLOW_COMPOSER_LICENSE_KEY";
        final String settingKey = "otherLicenses.webeqLicense.equationcomposerkey";
        // Same rules as getEquationEditorKey, but with the composer setting and trial key.
        final String setting = documentConfig.getSetting(settingKey);
        return resolveKey(eclicense, trialKey, setting);
    }

    /**
     * Returns the key that should be used based on complex criteria.
     *
     * @param  eclicense
     * @param  trialKey
     * @param  configKey
     *
     * @return key or null
     */
    private static String resolveKey(final License eclicense, final String trialKey, final String configKey)
    {
        // The config key is masked as **** so its value never reaches the log; null or empty shows
        // as ''.
        LOG.debug("Key From Config: '" + (configKey == null || configKey.isEmpty() ? "" : "****")
                + "'  License: " + eclicense);

        // First see if the key has been overridden
        String lKey;
        // Precedence: a non-empty config key wins, then a null license, then equation editor
        // rights, then the access check; only when all fail is the result null.
        if (configKey != null && !configKey.isEmpty()) {
            LOG.debug("Using equation editor key provided in configuration file");
            lKey = configKey;
        } else if (eclicense == null) { // still in trial period (no valid license yet)
            LOG.debug("In trial period, allowing equation editor.");
            lKey = trialKey;
        } else {
            if (eclicense.isEqEditor()) {
                LOG.debug("License allows equation editor");
                lKey = trialKey;
            } else {
                // Reached only with a License lacking equation editor rights; passing the check
                // still grants the trial key.
                if (eclicense.checkAccess(true)) {
                    LOG.debug("Licensed for enterprise edition (or trial started), so equation editor is allowed.");
                    lKey = trialKey;
                } else {
                    lKey = null;
                }
            }
        }
        if (lKey == null) {
            LOG.debug("Equation Editor Key was null, not loading");
        }

        // Null tells the callers that no key is available.
        return lKey;
    }
}
