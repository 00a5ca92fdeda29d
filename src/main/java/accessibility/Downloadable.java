/*
 * Lets callers ensure a resource is downloaded and learn whether that succeeded.
 */
package accessibility;

public interface Downloadable {
    boolean ensureDownloaded();
}
