package com.lorvoria.editlive.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import accessibility.EventDispatcher;
import accessibility.Layout;
import accessibility.LicenseDialog;
import accessibility.Task;
import accessibility.XmlParser;

import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.Platform;

import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The controller's configuration, licence decision and events. */
public class EditorControllerTest {
    static final String CONFIG = "<editLiveConfig><lorvoriaLicenses><license domain=\"127.0.0.1\" key=\"1\"/></lorvoriaLicenses>"
            + "<document><html><head><title>http://127.0.0.1/site</title><link rel=\"stylesheet\" href=\"css/a.css\"/>"
            + "<link rel=\"alternate\" href=\"b.css\"/></head></html></document></editLiveConfig>";
    static final URL PAGE = url("http://127.0.0.1/page.html");

    static URL url(final String s) {
        try {
            return new URL(s);
        } catch (final Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Test
    public void configFromStringDomAndUrl() throws Exception {
        final EditorController fromString = EditorController.create();
        fromString.loadConfigString(CONFIG, PAGE, null);
        assertTrue(fromString.isConfigured());
        assertTrue(fromString.isUnlicensed());
        assertTrue(fromString.getErrorMessage(), fromString.getErrorMessage().startsWith("Licence refused for 127.0.0.1"));
        assertEquals("http://127.0.0.1/site/", fromString.getDocumentBase().toString());
        assertTrue(EditorConstants.HEAD_ELEMENTS.contains(url("http://127.0.0.1/css/a.css")));
        assertFalse(EditorConstants.HEAD_ELEMENTS.contains(url("http://127.0.0.1/b.css")));

        final EditorController fromDom = EditorController.create();
        fromDom.loadConfigDocument(XmlParser.parse(CONFIG), PAGE, null);
        assertTrue(fromDom.isConfigured());

        final String[] cookie = new String[1];
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.xml", new HttpHandler() {
            public void handle(final HttpExchange ex) throws java.io.IOException {
                cookie[0] = ex.getRequestHeaders().getFirst("Cookie");
                final byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        try {
            final String base = "http://127.0.0.1:" + server.getAddress().getPort();
            final EditorController fromUrl = EditorController.create();
            fromUrl.setCookie("sid=42", PAGE);
            fromUrl.loadConfigFromUrl(url(base + "/config.xml"), PAGE, null);
            assertTrue(fromUrl.isConfigured());
            assertTrue(String.valueOf(cookie[0]), String.valueOf(cookie[0]).contains("sid=42"));
            final EditorController missing = EditorController.create();
            missing.loadConfigFromUrl(url(base + "/none.xml"), PAGE, null);
            assertFalse(missing.isConfigured());
            assertTrue(missing.getErrorMessage(), missing.getErrorMessage().startsWith("[1185: " + base + "/none.xml"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void brokenConfigurationIsAnError() {
        final EditorController c = EditorController.create();
        c.loadConfigString("<editLiveConfig>", PAGE, null);
        assertFalse(c.isConfigured());
        assertEquals("[1195]", c.getErrorMessage());
    }

    @Test
    public void developerKeyIsRefusedToo() {
        EditorController.getRegistry().addProperty("License_DEVELOPER", "1");
        try {
            final EditorController c = EditorController.create();
            c.loadConfigString("<editLiveConfig/>", PAGE, null);
            assertTrue(c.isUnlicensed());
            assertNull(c.getLicenseInfo());
        } finally {
            java.util.prefs.Preferences.userRoot().node("com/lorvoria/registry").remove("License_DEVELOPER");
        }
    }

    @Test
    public void licenceDialogBehindTheLicence() throws Exception {
        final EditorController c = EditorController.create();
        c.loadConfigString(CONFIG, PAGE, null);
        EventDispatcher.invoke(new Task() {
            @Override
            public void run() {
                EditorFactory.create("", "", c, true, false, true, Layout.NO_OP, Platform.CURRENT, c.eventBus, c.getConfig());
            }
        });
        final Thread t = new Thread(new Runnable() {
            public void run() {
                c.eventBus.broadcastSimpleEvent(84);
            }
        });
        t.start();
        Window dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(25);
            for (final Window w : Window.getWindows()) {
                dialog = w instanceof LicenseDialog && w.isVisible() ? w : dialog;
            }
        }
        assertTrue(dialog != null);
        final Window shown = dialog;
        // Disposed until the modal loop ends: a dispose that lands before the loop starts is lost.
        for (int i = 0; i < 100 && t.isAlive(); i++) {
            EventDispatcher.invoke(new Task() {
                @Override
                public void run() {
                    shown.dispose();
                }
            });
            t.join(100);
        }
        assertFalse(t.isAlive());
    }

    @Test
    public void encodingsAndEvents() {
        final EditorController c = EditorController.create();
        c.setOutputEncodingName("no-such-charset");
        assertEquals(c.getEncoding(), c.getOutputEncoding());
        c.setOutputEncodingName("UTF-16");
        assertEquals("UTF-16", c.getOutputEncoding().name());
        c.loadConfigString(CONFIG, PAGE, null);
        c.eventBus.broadcastSimpleEvent(323);
        c.eventBus.broadcastSimpleEvent(259);
        assertTrue(c.isConfigured());
        c.eventBus.broadcastSimpleEvent(6);
        assertFalse(c.isConfigured());
        assertNull(c.getConfig());
    }
}
