/*
 * Keeps name and value strings in one node of the user's Java preferences. Each write is flushed
 * at once so it persists across runs. A flush failure surfaces as an IllegalStateException after
 * the value has already been put into the node.
 */
package accessibility;

import com.lorvoria.registry.Registry;

import java.util.prefs.BackingStoreException;

/** A registry kept between runs in the user's Java preferences (node com/lorvoria/registry). */
public class PropertyRegistry implements Registry {
    private final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node("com/lorvoria/registry");

    public void addProperty(final String name, final String value) {
        node.put(name, value);
        try {
            node.flush();
        } catch (final BackingStoreException e) {
            throw new IllegalStateException("Cannot store " + name, e);
        }
    }

    public String getProperty(final String name) {
        // The null default is what lets contains report a missing name as absent.
        return node.get(name, null);
    }

    public boolean contains(final String name) {
        return getProperty(name) != null;
    }
}
