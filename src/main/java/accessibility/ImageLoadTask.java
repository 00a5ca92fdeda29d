/*
 * Background task that loads one image through a CachingHttpManager and reports the image with an
 * error flag to an ImageCallback via notifyImageLoaded.
 */
package accessibility;

import com.lorvoria.editlive.http.manager.image.ImageCallback;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

final class ImageLoadTask extends Task {
    private CachingHttpManager manager;
    private URL url;
    private ImageCallback callback;

    ImageLoadTask(CachingHttpManager manager, URL url, ImageCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean imageError = false;
        Image fileImage = null;

        if (url != null) {
            // Locking on the interned URL string makes concurrent tasks for the same URL wait for
            // one another, so downloads of one URL do not run in parallel.
            synchronized (url.toExternalForm().intern()) {
                try {
                    fileImage = manager.getImage(url);
                    MediaTracker tracker = ImageUtils.trackImage(fileImage);
                    // An image that MediaTracker marks as failed is reported as a null image with
                    // the error flag set.
                    if (tracker != null && tracker.isErrorAny())
                        imageError = true;
                    if (imageError)
                        fileImage = null;
                } catch (Throwable t) {
                    FatalErrors.rethrowIfFatal(t);
                    // This IllegalStateException ends the task without calling back; other
                    // non-fatal failures are logged and report a null image with the error flag
                    // false.
                    if (!(t instanceof IllegalStateException && t.getMessage().contains("forbid thread creation in disposed TG")))
                        CachingHttpManager.log.debug("Unable to download image", t);
                    else {
                        CachingHttpManager.log.debug("Image downloaded successfully, but ThreadGroup has been disposed. Applet is likely shutting down.");
                        return;
                    }
                }
            }
        }
        
        CachingHttpManager.notifyImageLoaded(callback, fileImage, imageError);
    }
}
