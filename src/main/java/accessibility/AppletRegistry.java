/*
 * A static, thread-safe map shared by the whole JVM. Registering a name already present replaces
 * the earlier handle.
 */
package accessibility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The open applets of this JVM, by name. */
public final class AppletRegistry {
    private static final Map<String, AppletHandle> APPLETS = new ConcurrentHashMap<String, AppletHandle>();

    private AppletRegistry() {
    }

    public static void register(final AppletHandle applet) {
        APPLETS.put(applet.getName(), applet);
    }

    public static void unregister(final AppletHandle applet) {
        // The two-argument remove drops the entry only while the name still maps to this handle,
        // so a replaced applet cannot remove its successor.
        APPLETS.remove(applet.getName(), applet);
    }

    public static void clear() {
        APPLETS.clear();
    }
}
