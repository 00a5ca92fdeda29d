/*
 * Keeps one instance per URL string and gets that URL's zip file into a local file, either
 * directly for local protocols or through DiskCache with conditional HTTP requests. fetch starts
 * download on a BackgroundExecutor task unless the existing file is a readable zip, in which case
 * listeners are told at once. download ends in a finally block that clears the downloading flag,
 * notifies listeners with whether the cache is valid, closes the progress dialog on the event
 * thread and wakes threads in awaitDownload. promptUse lets event-thread callers watch the
 * ProgressMonitor dialog and cancel, while other threads simply block.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.cache.DiskCache;
import com.lorvoria.cache.CachedItem;
import com.lorvoria.cache.FileConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Represents a URL to be downloaded and cached. Uses logic to determine whether to download or not, and if in process of downloading, what UI to show to prevent use of it while downloading.
 */
public class CachedResource
{


    private static final Log log = LogFactory.getLog(CachedResource.class);

    /**
     * Set by fetch once the task is queued and cleared in download's finally block; while it is
     * true, isCacheValid answers false and fetch starts nothing new.
     */
    private boolean downloading;

    private final URL url;
    /**
     * For a local URL, the file the URL names; otherwise null until download takes it from the
     * DiskCache entry or from the stored download.
     */
    private File cacheFile;

    private final List<Listener> listeners = new ArrayList<Listener>(0);

    /**
     * Keyed by URL string so forUrl hands out one shared instance per address; lookups and inserts
     * happen under a lock on the map.
     */
    private static final Map<String, CachedResource> instances = new ResourceMap<String, CachedResource>();

    /**
     * Parsed from the content-length header; stays 0 when the header is missing or not an integer.
     */
    private int contentLength;

    /**
     * Package-visible so DisposeTask can close its dialog.
     */
    final ProgressMonitor progressMonitor;
    private final String fileName;
    private boolean local;

    /**
     * Two URLs with the same toString get the same object, so fetches, listeners and waits for one
     * address are shared.
     */
    public final static CachedResource forUrl(URL sourceUrl)
    {
        synchronized (instances)
        {
            CachedResource existing;
            if ((existing = instances.get(sourceUrl.toString())) != null)
            {
                return existing;
            }
            else
            {
                CachedResource created = new CachedResource(sourceUrl);
                instances.put(sourceUrl.toString(), created);
                return created;
            }
        }
    }

    private CachedResource(URL sourceUrl)
    {
        this.url = sourceUrl;
        // Local protocols resolve straight to a file. download() does network and DiskCache
        // work only when this is false.
        local = UrlResolver.isLocalProtocol(sourceUrl.getProtocol());
        if (local)
        {
            cacheFile = FileUrls.toFile(sourceUrl.toString());
        }
        progressMonitor = new ProgressMonitor();
        String urlString = sourceUrl.toString();
        // The text after the last slash, used only in log messages; for example a URL ending in
        // /lib/pack.zip gives pack.zip.
        fileName = urlString.substring(urlString.lastIndexOf('/') + 1, urlString.length());
    }

    public final synchronized boolean isCacheValid()
    {
        // Answers false while a download runs, even if an older valid file is present.
        return !isDownloading() && isValidZip(cacheFile);
    }

    /**
     * With force a new download starts even over a valid cache, unless one is already running; a
     * repeat call during a download neither starts a task nor notifies listeners. With a valid
     * cache and no force, listeners are notified at once on the calling thread.
     */
    public final synchronized void fetch(boolean force)
    {
        if (force || !isCacheValid())
        {
            if (!isDownloading())
            {
                BackgroundExecutor.execute(new Task()
                {
                    public final void run()
                    {
                        download();
                    }
                });
                // Set while still holding the lock, so the next fetch or isCacheValid sees the
                // download as running.
                downloading = true;
            }
        }
        else
        {
            log.debug("Using cached file for " + fileName);
            notifyListeners();
        }
    }

    /**
     * Blocks until the file is downloaded, showing a dialog so the user may cancel if necessary. When invoked from a non-AWT thread,
     * it waits for the download without showing a dialog.
     *
     * @param parent The parent component that will parent the dialog
     * @return Whether to continue using this resource after we're done asking.
     */
    public final boolean promptUse(final JComponent parent)
    {
        // Off the event thread no dialog is shown; the call blocks until the download ends and
        // always answers true.
        if (!SwingUtilities.isEventDispatchThread())
        {
            awaitDownload();
            return true;
        }
        else
        {
            if (isDownloading())
            {
                // The dialog from JOptionPane.createDialog is modal, so this returns only when the
                // user presses cancel, closes it, or closeDialog disposes it.
                progressMonitor.showDialog(parent, MessageBundle.getString(1441), MessageBundle.getString(1444));
                // The dialog closes when the stream does, a moment before the download is stored.
                if (!progressMonitor.isCancelled()) awaitDownload();
                // Cancelled means the user chose the button or closed the dialog; the caller is
                // then told not to use the resource, and the download itself keeps running.
                return !progressMonitor.isCancelled();
            }
            else
            {
                // With no download running this answers true without checking whether the cache is
                // valid.
                return true;
            }
        }
    }

    private synchronized boolean isDownloading()
    {
        return downloading;
    }

    public final synchronized File getCacheFile()
    {
        return cacheFile;
    }

    public final synchronized void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    /**
     * Runs on the task queued by fetch; for a local URL only the finally block does any work.
     */
    public final void download()
    {
        try
        {
            if (!local)
            {
                DiskCache cacheManager = DiskCache.getInstance();

                boolean cacheExpired = false;
                Date lastModified = null;
                HttpResponseManager httpResponseManager = new CachingHttpManager();
                URL resource = url;
                CachedItem cachedItem;
                // An existing DiskCache entry supplies cacheFile; a conditional request is planned
                // only when the entry has expired and carries a positive last-modified time.
                boolean cached = (cachedItem = cacheManager.getItem(resource)) != null;
                if (cached)
                {
                    cacheFile = cachedItem.getCacheFile();
                    long lastModifiedDate = cachedItem.getLastModified();
                    if (cachedItem.isExpired() && lastModifiedDate > 0)
                    {
                        cacheExpired = true;
                        lastModified = new Date(lastModifiedDate);
                        if (log.isDebugEnabled())
                        {
                            log.debug("Cached object has expired, sending conditional get for " + resource + " with date " + lastModified);
                        }
                    }
                }

                boolean hasBeenModified = false;
                // A missing or unreadable zip forces a full fetch, and any stale file is deleted first.
                if (!isValidZip(cacheFile))
                {
                    lastModified = null;
                    if (cacheFile != null)
                    {
                        cacheFile.delete();
                    }
                    hasBeenModified = true;
                }

                // A fresh, valid cached entry skips the network. Example: an expired entry with
                // last-modified time t and a valid zip sends a get conditional on t; an unexpired
                // entry with a valid zip goes to the else branch.
                if (!cached || cacheExpired || hasBeenModified)
                {
                    InputStream stream = httpResponseManager.getInputStreamIfModified(resource, lastModified);
                    // A null stream means either the server answered not modified, where only the
                    // stored expiry moves forward and the old file is kept, or nothing was
                    // fetched.
                    if (stream == null)
                    {
                        if (httpResponseManager.isNotModified())
                        {
                            Date expiry = httpResponseManager.getExpiry();
                            log.debug("Updated expiry date for " + fileName + " in the cache, as the file was not modified. New expiry date is: " + expiry);
                            CachedItem storedItem;
                            if ((storedItem = cacheManager.getItem(resource)) == null)
                            {
                                log.debug("WARNING: Not modified but item not found");
                            }
                            else
                            {
                                DiskCache.updateExpiry(storedItem, expiry);
                            }
                        }
                        else
                        {
                            log.debug("Did not download " + fileName + ", cache up to date or unable to connect");
                        }
                    }
                    else
                    {
                        String headerValue = httpResponseManager.getResponseHeader("content-length");
                        // Reset for each download so an earlier length never carries over.
                        contentLength = 0;
                        if (headerValue != null)
                        {
                            try
                            {
                                contentLength = Integer.parseInt(headerValue);
                            }
                            catch (NumberFormatException nfe)
                            {
                                log.debug("Progress bar will be inaccurate because an invalid content length specified.", nfe);
                            }
                        }

                        // The bar is changed on the event thread; a length of 0 leaves it
                        // determinate with a maximum of 0.
                        EventDispatcher.runOnEventThread(new Task()
                        {
                            public final void run()
                            {
                                progressMonitor.setTotalBytes(contentLength);
                            }
                        });

                        // The wrapper counts bytes as DiskCache reads them, and closing it closes
                        // the progress dialog.
                        stream = progressMonitor.wrapStream(stream);
                        try
                        {
                            log.debug("Beginning download for " + fileName);

                            cacheFile = cacheManager.store(resource, stream, new FileConverter(), httpResponseManager.getExpiry());

                            // A stored file that is not a readable zip has its DiskCache entry
                            // removed.
                            if (!isValidZip(cacheFile))
                            {
                                log.debug("Deleting invalid download");
                                cacheManager.remove(resource);
                            }

                            log.debug("Download of " + fileName + " successful");

                        }
                        catch (IOException e)
                        {
                            // An IOException is only logged; the finally block still clears the
                            // flag and notifies listeners.
                            log.error("Failed to download " + fileName + '.', e);
                        }
                    }
                }
                else
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("Using cached response for: " + resource);
                    }
                }
            }
        }
        finally
        {
            // Listeners run on the download thread while the lock is held, and get isCacheValid's
            // answer now that downloading is false.
            synchronized (this)
            {
                downloading = false;
                notifyListeners();
            }
            // Runs even when no dialog was shown; closeDialog does nothing in that case.
            EventDispatcher.runOnEventThread(new DisposeTask(this));
            synchronized (this)
            {
                // Wakes every thread blocked in awaitDownload.
                notifyAll();
            }
        }
    }

    /**
     * Checks that the file exists and can be opened as a zip file.
     *
     * @param cacheFile the file to test.
     * @return true if fine, false if not.
     */
    private static boolean isValidZip(File cacheFile)
    {
        log.debug("Checking file: " + cacheFile);
        // A null or absent file is never valid.
        if (cacheFile == null || !cacheFile.exists())
        {
            log.debug("File does not exist");
            return false;
        }
        else
        {
            try
            {
                if (cacheFile.getClass().getName().contains("EnhancerByCGLIB"))
                {
                    //CGLIB-enhanced files are accepted without opening them
                    return true;
                }
                // Opening the file as a ZipFile reads its central directory; any exception, such
                // as from a corrupt or truncated file, makes the answer false.
                ZipFile zipFile = new ZipFile(cacheFile);
                zipFile.close();
                log.debug("Zip file is valid");
                return true;
            }
            catch (final Exception ignore)
            {
                log.debug("Invalid zip file detected", ignore);
                return false;
            }
        }
    }

    /**
     * Called only with the lock held, from fetch and from download's finally block; each listener
     * gets isCacheValid at that moment.
     */
    private void notifyListeners()
    {
        for (Listener listener : listeners)
        {
            listener.onFinished(this, isCacheValid());
        }
    }

    /**
     * Waits on this object's monitor until download clears the flag and calls notifyAll; the loop
     * re-checks the flag after every wake-up. An interrupt is rethrown as an unchecked exception.
     */
    public final synchronized void awaitDownload()
    {
        while (isDownloading())
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                throw new UncheckedInterruptedException(e);
            }
        }
    }

    public static interface Listener
    {
        void onFinished(CachedResource resource, boolean success);
    }
}
