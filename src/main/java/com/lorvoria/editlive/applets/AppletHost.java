/*
 * Runs the applet as a desktop program, acting as both its stub and its context. main parses the
 * arguments into parameters, builds the applet and makes this object its stub. It then puts the
 * applet in an 800 by 600 window and calls init and then start. The applet field is set before any
 * stub call, so the context methods can return it. Streams are kept only in an in-memory map.
 */
package com.lorvoria.editlive.applets;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Hosts the applet in a window, as a browser's Java plug-in did: parameters come from name=value
 * arguments, the document and code base are the current folder, and showDocument prints the URL
 * and target. Closing the window stops and destroys the applet.
 */
public final class AppletHost implements AppletStub, AppletContext {
    /**
     * Parameter names are case-sensitive keys taken exactly as given, so "name=x" does not set
     * NAME.
     */
    private final Map<String, String> parameters;
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private final URL base;
    private Applet applet;

    AppletHost(final Map<String, String> parameters) throws MalformedURLException {
        this.parameters = parameters;
        // The empty path resolves to the working folder, so the document and code bases both point
        // there, for example file:/work/.
        this.base = new File("").getAbsoluteFile().toURI().toURL();
    }

    public static void main(final String[] args) throws Exception {
        final Map<String, String> params = new HashMap<String, String>();
        for (final String arg : args) {
            final int eq = arg.indexOf('=');
            // An argument without '=' becomes a parameter with an empty value, "a=b=c" maps a to
            // "b=c", and a repeated name keeps its last value.
            params.put(eq < 0 ? arg : arg.substring(0, eq), eq < 0 ? "" : arg.substring(eq + 1));
        }
        final AppletHost host = new AppletHost(params);
        final EditLiveApplet applet = new EditLiveApplet() {
        };
        // The field is set before setStub and init, since appletResize, getApplet and getApplets
        // read it.
        host.applet = applet;
        applet.setStub(host);
        final JFrame frame = new JFrame(params.containsKey("NAME") ? params.get("NAME") : "Applet");
        // The window listener handles closing, so stop and destroy run before the frame is
        // disposed.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                applet.stop();
                applet.destroy();
                frame.dispose();
            }
        });
        frame.getContentPane().add(applet);
        frame.setSize(800, 600);
        frame.setVisible(true);
        // The applet is already inside the visible frame when init and start run.
        applet.init();
        applet.start();
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(final String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(final int width, final int height) {
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(final URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(final URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(final String name) {
        // Only the hosted applet can be found, and only under its exact NAME parameter; any other
        // name gives null.
        return name.equals(parameters.get("NAME")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(final URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(final URL url, final String target) {
        // With no browser to navigate, the URL and target are only printed to standard output.
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(final String status) {
        System.out.println("status " + status);
    }

    public void setStream(final String key, final InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(final String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
