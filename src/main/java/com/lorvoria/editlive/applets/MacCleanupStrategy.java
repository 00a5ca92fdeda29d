package com.lorvoria.editlive.applets;

import accessibility.Browser;
import accessibility.Optional;
import accessibility.PluginDetection;

/** On a Mac, Safari stops and hides an applet without destroying it, so there stop and hide tear it down too. */
public final class MacCleanupStrategy extends DefaultCleanupStrategy {
    /**
     * UNKNOWN until start records the browser, so a stop or hide that comes before start does
     * nothing. Volatile, so a stop on another thread sees the value start wrote.
     */
    private volatile Browser browser = Browser.UNKNOWN;

    private MacCleanupStrategy() {
    }

    public static MacCleanupStrategy create() {
        return new MacCleanupStrategy();
    }

    @Override
    public void start(final EditLiveApplet applet, final PluginDetection plugin, final Browser browser, final Optional<String> callback) {
        this.browser = browser;
        super.start(applet, plugin, browser, callback);
    }

    @Override
    public void stop(final EditLiveApplet applet) {
        if (browser == Browser.SAFARI) {
            applet.startCleanupStuff();
        }
    }

    @Override
    public void hidden(final EditLiveApplet applet) {
        // Hiding goes through stop, so it makes the same browser check.
        stop(applet);
    }
}
