package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ClassLoaderCache {

    private static final Log LOG = LogFactory.getLog(ClassLoaderCache.class);

    /**
     * Shared by all instances and keyed by jar URL, so one loader serves each URL for the life of
     * the process.
     */
    private static final Map<URL, JarClassLoader> loaderCache = new HashMap<>(10);

    public final synchronized ClassLoader getClassLoader(URL packageUrl) {
        return getOrCreateLoader(packageUrl, false);
    }

    /**
     * Only the showProgress value of the first request for a URL takes effect; later calls reuse
     * the cached loader unchanged. The shared map is read and filled under its own lock, as
     * callers may use different instances.
     */
    public final JarClassLoader getOrCreateLoader(URL packageUrl, boolean showProgress) {
        synchronized (loaderCache) {
            JarClassLoader loader = loaderCache.get(packageUrl);
            if (loader == null) {
                LOG.debug("creating Class loader for: " + packageUrl);
                loader = new JarClassLoader(packageUrl, getClass().getClassLoader());
                loader.setShowProgress(showProgress);
                loaderCache.put(packageUrl, loader);
            }
            return loader;
        }
    }
}
