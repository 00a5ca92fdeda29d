/*
 * Acts as an event listener that logs each event's action command, extra string and source through
 * Commons Logging.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Traces every event on the controller's bus at debug level. */
public class DefaultPlugin implements EventListener {
    private static final Log LOG = LogFactory.getLog(DefaultPlugin.class);

    public void raiseEvent(final TextEvent event) {
        // The guard skips building the message string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Event " + event.getActionCommand() + " [" + event.getExtraString() + "] from " + event.getSource());
        }
    }
}
