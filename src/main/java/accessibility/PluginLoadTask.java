/*
 * Loads one plugin class through a given class loader and constructs it with the editor bean.
 * create wraps a private instance in a Task. Running that task first makes a downloadable loader
 * fetch its jar. Then, under a lock shared by all instances, it loads the class, finds its bean
 * constructor and hands construction to EventDispatcher. Failures are reported through
 * ErrorReporter and logged with the plugin's name and base URL.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.ELJBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

public class PluginLoadTask {

    /**
     * Shared by every instance, so class loading and dispatch for different plugins never overlap.
     */
    private static final Object LOCK = new Object();

    static Log LOG = LogFactory.getLog(PluginLoadTask.class);

    private final ELJBean bean;
    private final Optional<URL> baseUrl;
    private final Optional<String> pluginNameSource;
    private final NonEmptyString pluginClassName;

    private ClassLoader loader;
    private boolean background;

    private PluginLoadTask(ELJBean bean, Optional<URL> baseUrl, NonEmptyString pluginClassName, Optional<String> pluginNameSource, ClassLoader loader, boolean background) {
        this.bean = bean;
        this.baseUrl = baseUrl;
        this.pluginClassName = pluginClassName;
        this.pluginNameSource = pluginNameSource;
        this.loader = loader;
        this.background = background;
    }

    public static Task create(ELJBean bean, Optional<URL> baseUrl, NonEmptyString pluginClassName, Optional<String> pluginNameSource, ClassLoader loader, boolean background) {
        final PluginLoadTask task = new PluginLoadTask(bean, baseUrl, pluginClassName, pluginNameSource, loader, background);
        return new Task() {
            @Override
            public void run() {
                task.loadPlugin();
            }
        };
    }

    void loadPlugin() {
        // Done before taking LOCK, so one plugin's download does not hold up the others; a jar
        // still missing then surfaces as a ClassNotFoundException from loadClass, which is
        // reported below.
        if (loader instanceof Downloadable) {
            ((Downloadable) loader).ensureDownloaded();
        }
        synchronized (LOCK) {
            // An interrupted thread skips loading altogether, with nothing logged.
            if (!Thread.currentThread().isInterrupted()) {
                try {
                    Class pluginClass = loader.loadClass(pluginClassName.toString());
                    // The plugin needs a public constructor taking ELJBean; otherwise
                    // getConstructor throws and the failure is reported.
                    final Constructor constructor = pluginClass.getConstructor(ELJBean.class);
                    // constructs the plugin with the bean, reporting any failure
                    Task task = new Task() {
                        @Override
                        public void run() {
                            try {
                                constructor.newInstance(bean);
                                LOG.debug("Loaded plugin class: " + pluginClassName);
                            } catch (InvocationTargetException e) {
                                // Unwrapped so the report shows the plugin's own exception rather
                                // than the reflection wrapper.
                                reportFailure(e.getCause());
                            } catch (Throwable t) {
                                reportFailure(t);
                            }
                        }
                    };

                    if (background) {
                        EventDispatcher.dispatch(task);
                    } else {
                        EventDispatcher.invoke(task);
                    }
                } catch (IllegalThreadStateException e) {
                    LOG.debug("Plugin attempted to load while shutting down, ignoring.");
                } catch (Throwable t) {
                    reportFailure(t);
                }
            }
        }
    }

    private void reportFailure(Throwable t) {
        ErrorReporter.report(t);
        // An absent plugin name is logged as <empty>.
        String source = pluginNameSource.orElse("<empty>");
        URL base = baseUrl.orNull();
        LOG.error("Failed to load '" + pluginClassName + "' from '" + source + "' using base URL '" + base + "'.", t);
    }
}
