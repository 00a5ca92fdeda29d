/*
 * Downloads one jar through CachedResource and answers entry lookups against the cached local
 * copy. ensureDownloaded must succeed, recording localFile, before lookups can find anything.
 * getEntryUrl and findClassBytes both build a JarLookup, which opens the local jar, finds the
 * entry and turns it into a URL or a defined class. Each lookup opens and closes its own JarFile.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.SwingUtilities;

public final class JarDownloader {

    private static final Log LOG = LogFactory.getLog(JarDownloader.class);

    final URL jarUrl;
    final JarClassLoader.LoaderRef owner;
    private final String jarName;

    File localFile;
    private final CachedResource downloader;
    /**
     * True until setShowProgress is called; ClassLoaderCache sets it from the first request made
     * for this jar's URL.
     */
    private boolean showProgress = true;

    public JarDownloader(URL jarUrl, JarClassLoader.LoaderRef owner) {
        this.jarUrl = jarUrl;
        this.owner = owner;

        String path = jarUrl.getFile();
        int lastSlash = path.lastIndexOf('/');
        // Keeps the last path segment for trace messages: /plugins/combined.jar gives
        // combined.jar, and a path with no slash is used whole.
        this.jarName = lastSlash >= 0 ? path.substring(lastSlash+1) : path;
        this.downloader = CachedResource.forUrl(jarUrl);
        downloader.fetch(true);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public synchronized boolean ensureDownloaded() {
        // localFile is set only on success, so a false result leaves it null and the next call
        // tries again.
        if (localFile == null) {
            // On the event dispatch thread with progress shown, the user is prompted instead of
            // blocking there, and a dismissed prompt returns false at once; other threads wait in
            // awaitDownload.
            if (showProgress && SwingUtilities.isEventDispatchThread()) {
                if (!downloader.promptUse(null)) {
                    LOG.debug("Progress monitor dismissed, downloading in background.");
                    return false;
                }
            } else {
                downloader.awaitDownload();
            }
            File file = downloader.getCacheFile();
            if (file != null) {
                LOG.debug("Loading " + jarUrl + " with plugin class loader using local file " + file);
                localFile = file;
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public final Optional<URL> getEntryUrl(final String path) {
        ThrowingBiFunction urlFactory = new ThrowingBiFunction<JarFile, JarEntry, URL, MalformedURLException>() {
            @Override
            public URL apply(JarFile file, JarEntry entry) throws MalformedURLException {
                // file and entry go unused; localFile /tmp/a.jar with path img/x.png gives
                // jar:file:/tmp/a.jar!/img/x.png.
                return new URL("jar:" + localFile.toURI() + "!/" + path);
            }
        };

        LazyValue<Optional<URL>> search = new JarLookup<URL>(path, urlFactory);
        if (ensureDownloaded()) {
            return search.get();
        } else {
            return Optional.empty();
        }
    }

    public final LazyValue<Optional<Class<?>>> findClassBytes(final String className) throws ClassNotFoundException {

        ThrowingBiFunction lookupFn = new ThrowingBiFunction<JarFile, JarEntry, Class<?>, IOException>() {
            @Override
            public Class<?> apply(JarFile file, JarEntry entry) throws IOException {
                // The entry is read fully before getCodeSigners is called, because a JarEntry
                // reports its signers only after all its bytes have been read.
                byte[] classData = Streams.readFully(file.getInputStream(entry));
                // The CodeSource names the remote jar URL, not the local cache file, so
                // getPermissions sees the jar's origin.
                CodeSource codeSource = new CodeSource(jarUrl, entry.getCodeSigners());
                return owner.define(className, classData, classData.length, codeSource);
            }
        };

        // a.b.C becomes the entry a/b/C.class.
        String classPath = className.replace('.', '/') + ".class";
        LazyValue<Optional<Class<?>>> search = new JarLookup<Class<?>>(classPath, lookupFn);
        // Unlike getEntryUrl, the search is returned unrun, and the jar is read only when the
        // caller calls get.
        if (ensureDownloaded())
            return search;

        throw new ClassNotFoundException(className + ", Jar not downloaded");
    }

    final class JarLookup<T> implements LazyValue<Optional<T>> {
        private final String entryName;
        private final ThrowingBiFunction<JarFile, JarEntry, T, ? extends IOException> lookup;

        public JarLookup(String entryName, ThrowingBiFunction<JarFile, JarEntry, T, ? extends IOException> lookup) {
            this.entryName = entryName;
            this.lookup = lookup;
        }

        @Override
        public final Optional<T> get() {
            return searchLocalJar();
        }

        private Optional<T> searchLocalJar() {
            // A missing or deleted cache file gives empty rather than an error, which lets the
            // class loader go on to its parent.
            if (localFile == null || !localFile.exists())
                return Optional.empty();

            try {
                return searchJar();
            } catch (Exception e) {
                LOG.debug("Failed to load " + entryName.replace('/', '.') + ", trying parent", e);
                return Optional.empty();
            }
        }

        private Optional<T> searchJar() throws IOException {
            StringBuilder trace = new StringBuilder();
            // The jar stays open until finally, after the lookup function has read the entry it
            // needs.
            JarFile jar = new JarFile(localFile);
            try {
                trace.append("Searching [").append(jarName).append("] for ").append(entryName.replace('/', '.'));
                Optional<JarEntry> entry = Optional.ofNullable(jar.getJarEntry(entryName));
                trace.append(entry.choose(" - found!", " - not found. Searching parent."));
                return entry.map(Partial.bindFirst(lookup, jar));
            } finally {
                logTrace(trace, "");
                jar.close();
            }
        }

        private static void logTrace(StringBuilder sb, String value) {
            sb.append(value);
            LOG.trace(sb);
            sb.setLength(0);
        }
    }
}
