package com.lorvoria.editlive.applets;

import accessibility.Browser;
import accessibility.Optional;
import accessibility.PluginDetection;

/** How an applet starts and is torn down on the running platform. */
public interface CleanupStrategy {
    /** Runs the applet's loading (doDoInit, so jbInit). */
    void start(EditLiveApplet applet, PluginDetection plugin, Browser browser, Optional<String> callback);

    /**
     * Stop and hidden need not tear down: the default keeps the applet for a later show.
     */
    void stop(EditLiveApplet applet);

    void destroy(EditLiveApplet applet);

    void cleanup(EditLiveApplet applet);

    void hidden(EditLiveApplet applet);
}
