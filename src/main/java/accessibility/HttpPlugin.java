package accessibility;

import com.lorvoria.cache.DiskCache;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

/** Drops the download cache when the editor closes (event 6). */
public class HttpPlugin implements EventListener {
    public void raiseEvent(final TextEvent event) {
        // All other events are ignored. The cache is a shared instance, so every editor loses it.
        if (event.getActionCommand() == 6) {
            DiskCache.getInstance().clear();
        }
    }
}
