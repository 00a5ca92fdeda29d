package com.lorvoria.editlive.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import accessibility.BasicParameterCheck;
import accessibility.Browser;
import accessibility.CachingHttpManager;
import accessibility.ClassLoaderCache;
import accessibility.EventFactory;
import accessibility.ExtendedParameterCheck;
import accessibility.Parameters;
import accessibility.ParameterReader;
import accessibility.EventDispatcher;
import accessibility.Layout;
import accessibility.Optional;
import accessibility.Task;
import accessibility.XmlParser;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.java2.config.ConfigDocument;

import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.Platform;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.mode.EditorMode;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The applet started from its host, up to and behind its licence decision. */
public class AppletStartTest {
    static final String CONFIG = "<editLiveConfig><lorvoriaLicenses><license domain=\"example.com\" key=\"1\"/></lorvoriaLicenses>"
            + "<document><html><head/></html></document></editLiveConfig>";
    /** What the plugins below made, in order. */
    public static final List<Object> made = new CopyOnWriteArrayList<Object>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    /** A configured plugin on the class path. */
    public static class CountingPlugin implements Runnable {
        public void run() {
            made.add("started");
        }
    }

    /** Served in combined.jar under a built-in plugin's class name: it records its loader and bean. */
    public static class AutoSave {
        public AutoSave(final ELJBean bean) {
            made.add(Arrays.asList(getClass().getClassLoader(), bean));
        }
    }

    @Before
    public void captureOutput() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    static EditLiveApplet start(final String... args) throws Exception {
        final Map<String, String> params = new HashMap<String, String>();
        for (final String a : args) {
            params.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        final EditLiveApplet applet = new EditLiveApplet() {
        };
        applet.setStub(new AppletHost(params));
        return init(applet);
    }

    /** Inits the applet and waits for its start to end. */
    static EditLiveApplet init(final EditLiveApplet applet) throws Exception {
        applet.init();
        for (int i = 0; i < 200 && applet.lifecycleStage.get() == LifecycleStage.OPENING; i++) {
            Thread.sleep(25);
        }
        return applet;
    }

    static String label(final Container c) {
        for (final Component child : c.getComponents()) {
            final String text = child instanceof JLabel ? ((JLabel) child).getText() : child instanceof Container ? label((Container) child) : null;
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private void awaitOutput(final String text) throws InterruptedException {
        for (int i = 0; i < 100 && !out.toString().contains(text); i++) {
            Thread.sleep(25);
        }
        assertTrue(out.toString(), out.toString().contains(text));
    }

    @Test
    public void configurationReachesTheLicenceRefusal() throws Exception {
        final EditLiveApplet applet = start("NAME=ed1", "jsCallback=pageCb", "outputCharset=UTF 8", "setXML=" + URLEncoder.encode(CONFIG, "UTF-8"));
        assertEquals(Arrays.asList(LifecycleStage.OPENING, LifecycleStage.FAILED), applet.lifecycleStage.changes());
        assertTrue(label(applet.getContentPane()), label(applet.getContentPane()).startsWith("Licence refused for example.com"));
        awaitOutput("JSObject.call pageCb [failed, ed1]");
    }

    @Test
    public void missingOrBrokenConfigurationShowsTheLoadError() throws Exception {
        assertEquals("[19]", label(start("NAME=ed1").getContentPane()));
        final EditLiveApplet broken = start("NAME=ed1", "setXML=%3Cbroken");
        assertEquals("[1195]", label(broken.getContentPane()));
        assertEquals(LifecycleStage.FAILED, broken.lifecycleStage.get());
    }

    @Test
    public void parametersReachTheController() throws Exception {
        final EditorController c = start("NAME=ed1", "setXML=" + URLEncoder.encode(CONFIG, "UTF-8"), "Cookie=sid=1",
                "downloadDir=dl/", "minCrashTimeout=7", "outputCharset=ISO-8859-1", "integrationType=ibm",
                "LorvoriaBaseURL=http://127.0.0.1/base").state.controller;
        assertEquals("sid=1", c.getCookie());
        assertTrue(c.getPluginsUrl().toString().endsWith("/dl/plugins/"));
        assertEquals(7, c.getEditMode().getValue());
        assertEquals("ISO-8859-1", c.getOutputEncoding().name());
        assertTrue(c.isIbmIntegration());
        assertEquals("http://127.0.0.1/base/", c.getDocumentBase().toString());
    }

    @Test
    public void eventsBehindTheLicence() throws Exception {
        final EditLiveApplet applet = start("NAME=ed1", "setXML=" + URLEncoder.encode(CONFIG, "UTF-8"), "LorvoriaBaseURL=http://127.0.0.1/base");
        applet.lifecycleStage.set(LifecycleStage.OPEN);
        final EditorController c = applet.state.controller;
        c.eventBus.broadcastEvent(EventFactory.create(234, "page.html"));
        assertTrue(out.toString().contains("showDocument http://127.0.0.1/base/page.html _blank"));
        c.eventBus.broadcastSimpleEvent(42);
        assertEquals(Cursor.WAIT_CURSOR, applet.getCursor().getType());
        c.eventBus.broadcastSimpleEvent(41);
        assertEquals(Cursor.DEFAULT_CURSOR, applet.getCursor().getType());
        c.eventBus.broadcastSimpleEvent(6);
        assertEquals(LifecycleStage.CLOSED, applet.lifecycleStage.get());
        assertNull(applet.state);
        assertNull(c.getConfig());
        applet.cleanup();
        assertEquals(LifecycleStage.CLOSED, applet.lifecycleStage.get());
    }

    @Test
    public void editorPanelBehindTheLicence() throws Exception {
        final EditLiveApplet applet = start("NAME=ed1", "setXML=" + URLEncoder.encode(CONFIG, "UTF-8"), "appletStoppedCallback=stoppedCb");
        final AppletState s = applet.state;
        applet.lifecycleStage.set(LifecycleStage.OPEN);
        s.loaded = true;
        EventDispatcher.invoke(new Task() {
            @Override
            public void run() {
                s.editorPanel = EditorFactory.create("", "", s.controller, true, false, true, Layout.NO_OP, Platform.CURRENT,
                        s.controller.eventBus, s.controller.getConfig());
                applet.getContentPane().add(s.editorPanel);
                s.controller.eventBus.broadcastSimpleEvent(4);
                s.externalWindow.setSize(640, 480);
            }
        });
        assertTrue(s.windowed && s.externalWindow.isVisible());
        EventDispatcher.invoke(Layout.NO_OP);
        // The window system may confirm the frame's first size after the resize: wait for the last one.
        final String key = "windowSize." + System.getProperty("user.name");
        for (int i = 0; i < 50 && !"640,480".equals(EditorController.getRegistry().getProperty(key)); i++) {
            Thread.sleep(100);
            EventDispatcher.invoke(Layout.NO_OP);
        }
        assertEquals("640,480", EditorController.getRegistry().getProperty(key));
        EventDispatcher.invoke(new Task() {
            @Override
            public void run() {
                s.controller.eventBus.broadcastSimpleEvent(5);
            }
        });
        assertTrue(!s.windowed && s.editorPanel.getParent() == applet.getContentPane());
        applet.stop();
        assertEquals(LifecycleStage.STOPPING, applet.lifecycleStage.get());
        assertTrue(out.toString(), out.toString().contains("JSObject.call stoppedCb [") && out.toString().contains(", EDIT]"));
    }

    @Test
    public void initialContentOpensTheEditorBehindTheLicence() throws Exception {
        final EditLiveApplet applet = start("NAME=ed1", "jsCallback=pageCb", "focusOnLoad=TRUE", "setXML=" + URLEncoder.encode(CONFIG.replace("<document>",
                "<toolbars><toolbar name=\"t\"><toolbarButton name=\"aligncenter\"/></toolbar></toolbars><document>"), "UTF-8"));
        final AppletState s = applet.state;
        final JMenuBar failedBar = applet.getJMenuBar();
        final String[] contentAtTrigger = new String[1];
        applet.setDocTrigger = new Task() {
            @Override
            public void run() {
                contentAtTrigger[0] = s.controller.getPageState().getContent();
            }
        };
        applet.lifecycleStage.set(LifecycleStage.OPENING);
        final JFrame frame = new JFrame();
        EventDispatcher.invoke(new Task() {
            @Override
            public void run() {
                frame.add(applet);
                frame.setSize(400, 300);
                frame.setVisible(true);
                applet.setContentPane(new JPanel()); // the loading panel a start shows until the swap
                s.editorPanel = EditorFactory.create("", "", s.controller, true, false, true, applet.initAction, Platform.CURRENT,
                        s.controller.eventBus, s.controller.getConfig());
                s.contentPanel.add(s.editorPanel);
                s.controller.getEditorPane().setReadOnly(true); // setReadOnly=true, set before the content as jbInit does
                applet.loadInitialContent(Optional.of("<p>hello</p>"));
            }
        });
        awaitOutput("JSObject.call pageCb [open, ed1, [OPENING, FAILED, OPENING, OPEN]]");
        final JPopupMenu popup = ((JComponent) applet.getContentPane()).getComponentPopupMenu();
        assertEquals("[1618] [1617]", ((JMenuItem) popup.getComponent(0)).getText() + " " + ((JMenuItem) popup.getComponent(1)).getText());
        assertTrue(contentAtTrigger[0], contentAtTrigger[0].contains("hello"));
        assertTrue(s.loaded && applet.getJMenuBar() != failedBar);
        assertEquals(EditorMode.READ_ONLY, s.controller.getEditorPane().getMode());
        assertFalse(((Container) ((Container) s.editorPanel.getComponent(0)).getComponent(0)).getComponent(0).isEnabled()); // Centre
        for (int i = 0; i < 100 && !s.controller.getEditorPane().getView().isFocusOwner(); i++) {
            Thread.sleep(25);
        }
        assertTrue(s.controller.getEditorPane().getView().isFocusOwner());
        final JComponent text = s.controller.getEditorPane().getView();
        EventDispatcher.invoke(new Task() {
            @Override
            public void run() { // a right click on the text, the editor added over the content panel
                text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            }
        });
        assertTrue(popup.isVisible() && popup.getInvoker() == text);
        frame.dispose();
    }

    @Test
    public void configuredPluginsStartOnceWithoutInitialContent() throws Exception {
        made.clear();
        final EditLiveApplet applet = init(start("NAME=ed1", "setXML=" + URLEncoder.encode(CONFIG.replace("<document>",
                "<plugins><plugin name=\"count\" class=\"" + CountingPlugin.class.getName() + "\"/></plugins><document>"), "UTF-8"))); // a later init too
        applet.lifecycleStage.set(LifecycleStage.OPENING);
        EventDispatcher.invoke(new Task() {
            @Override
            public void run() {
                applet.loadInitialContent(Optional.<String>empty());
            }
        });
        assertEquals(Arrays.asList("started"), made);
    }

    @Test
    public void builtInPluginsLoadFromTheCombinedJar() throws Exception {
        made.clear();
        final String from = AutoSave.class.getName().replace('.', '/'), to = "com/lorvoria/editlive/plugins/autoSave/AutoSave";
        final ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream entries = new JarOutputStream(jar); InputStream cls = AutoSave.class.getResourceAsStream("AppletStartTest$AutoSave.class")) {
            entries.putNextEntry(new JarEntry(to + ".class"));
            // The class renamed in its constant pool, where a name is a length-prefixed UTF-8 entry.
            entries.write(new String(cls.readAllBytes(), StandardCharsets.ISO_8859_1).replace("\1\0" + (char) from.length() + from,
                    "\1\0" + (char) to.length() + to).getBytes(StandardCharsets.ISO_8859_1));
        }
        final List<String> requests = new CopyOnWriteArrayList<String>();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugins/combined.jar", ex -> {
            requests.add(ex.getRequestMethod());
            ex.sendResponseHeaders(200, jar.size());
            jar.writeTo(ex.getResponseBody());
            ex.close();
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        final String config = CONFIG.replace("<document>", "<plugins><plugin name=\"autoSave\"/></plugins><document>");
        final ELJBean bean = new ELJBean();
        try {
            start("NAME=ed1", "downloadDir=" + base, "setXML=" + URLEncoder.encode(config, "UTF-8")).setDocTrigger.run();
            for (int i = 0; i < 200 && made.isEmpty(); i++) {
                Thread.sleep(25);
            }
            final accessibility.ConfigLoader loader = accessibility.ConfigLoader.create(new URL(base + "plugins/"), new CachingHttpManager(), bean, StandardCharsets.UTF_8);
            loader.accept(new ConfigDocument(XmlParser.parse(config)));
            loader.load();
            for (int i = 0; i < 200 && made.size() < 2; i++) {
                Thread.sleep(25);
            }
        } finally {
            server.stop(0);
        }
        final ClassLoader jarLoader = new ClassLoaderCache().getClassLoader(new URL(base + "plugins/combined.jar"));
        assertEquals(Arrays.asList(Arrays.asList(jarLoader, null), Arrays.asList(jarLoader, bean)), made);
        assertEquals(Arrays.asList("GET"), requests);
    }

    @Test
    public void browserRecognition() throws Exception {
        final Method parse = EditLiveApplet.class.getDeclaredMethod("parseBrowser", String.class);
        parse.setAccessible(true);
        assertEquals(Browser.OPERA, parse.invoke(null, "Opera/9.80 (compatible; Mozilla/5.0; Safari)"));
        assertEquals(Browser.SAFARI, parse.invoke(null, "Mozilla/5.0 (Macintosh) Safari/605 MSIE"));
        assertEquals(Browser.IE, parse.invoke(null, "Mozilla/4.0 (compatible; MSIE 8.0)"));
        assertEquals(Browser.FIREFOX, parse.invoke(null, "Mozilla/5.0 Gecko Firefox/115"));
        assertEquals(Browser.UNKNOWN, parse.invoke(null, (Object) null));
    }

    @Test
    public void parameterChecks() {
        final Map<String, String> values = new HashMap<String, String>();
        final ParameterReader reader = new ParameterReader() {
            public String read(final String name) {
                return values.get(name);
            }
        };
        try {
            new BasicParameterCheck().check(Parameters.from(reader));
            fail("NAME is required");
        } catch (final IllegalArgumentException expected) {
        }
        values.put("minCrashTimeout", "soon");
        try {
            new ExtendedParameterCheck().check(Parameters.from(reader));
            fail("minCrashTimeout must be a number");
        } catch (final IllegalArgumentException expected) {
        }
    }
}
