package com.lorvoria.editlive.applets;

import accessibility.MenuHost;
import accessibility.Task;

import java.applet.Applet;

import javax.swing.SwingUtilities;

/** Opens the page that hosts the applet in a new browser window. */
final class WebPageAction extends Task {
    private final MenuHost host;

    WebPageAction(final MenuHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Walks up from the menu host's container. Outside an applet this is null and nothing
        // opens.
        final Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, host.getContainer());
        if (applet != null) {
            // The "_blank" target asks the browser for a new window.
            applet.getAppletContext().showDocument(applet.getDocumentBase(), "_blank");
        }
    }
}
