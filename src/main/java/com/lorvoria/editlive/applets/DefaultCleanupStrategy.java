/*
 * Starts the applet by running its loading directly, and tears it down through startCleanupStuff
 * on both destroy and cleanup; stop and hidden only log and leave the applet intact.
 */
package com.lorvoria.editlive.applets;

import accessibility.Browser;
import accessibility.Optional;
import accessibility.PluginDetection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Tears the applet down on destroy or cleanup; stop and hide keep it, since the page may show it again. */
public class DefaultCleanupStrategy implements CleanupStrategy {
    private static final Log LOG = LogFactory.getLog(DefaultCleanupStrategy.class);

    public void start(final EditLiveApplet applet, final PluginDetection plugin, final Browser browser, final Optional<String> callback) {
        LOG.debug("Starting in " + browser + " on " + plugin);
        // The plugin and browser are only logged here; MacCleanupStrategy records the browser
        // before it delegates to this method.
        applet.doDoInit(callback);
    }

    public void stop(final EditLiveApplet applet) {
        LOG.debug("Applet stopped; kept until destroy.");
    }

    public void destroy(final EditLiveApplet applet) {
        applet.startCleanupStuff();
    }

    public void cleanup(final EditLiveApplet applet) {
        applet.startCleanupStuff();
    }

    public void hidden(final EditLiveApplet applet) {
        LOG.debug("Applet hidden; kept until destroy.");
    }
}
