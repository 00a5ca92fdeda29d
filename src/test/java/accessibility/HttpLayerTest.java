package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvoria.cache.DiskCache;
import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.custom.HTTPHeaders;
import com.lorvoria.editlive.custom.HTTPRequestCallback;
import com.lorvoria.editlive.custom.HTTPUrlCallback;
import com.lorvoria.editlive.http.HttpResponse;
import com.lorvoria.editlive.http.manager.NameValuePair;
import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import java.io.StringReader;

/** The HTTP, cache, download and plugin jobs against a server on 127.0.0.1 started here. */
public class HttpLayerTest {
    /** Each request the server received: method, path, headers (lower-case names) and body. */
    static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    static HttpServer server;
    static String base;
    public static volatile ClassLoader pluginLoader;

    /** The plugin class put in the served jar; it records the loader that defined it. */
    public static class Plugin {
        public Plugin(ELJBean bean) {
            pluginLoader = getClass().getClassLoader();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/fresh.txt", "text/plain", "fresh".getBytes(), "Cache-Control", "max-age=60");
        serve("/config.xml", "text/xml", "<config a=\"1\"/>".getBytes());
        serve("/echo", "text/plain", "stored".getBytes());
        serve("/image.png", "image/png", png());
        serve("/plugins/combined.jar", "application/java-archive", jar());
        serve("/encoded.txt", "text/plain; charset=UTF-8", "h\u00e9llo".getBytes(StandardCharsets.UTF_8), "Content-Encoding", "identity");
        server.createContext("/slow.zip", slowJar());
        server.createContext("/secure", recorder("text/plain", "secret".getBytes())).setAuthenticator(new BasicAuthenticator("editor") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return user.equals("u") && password.equals("p");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static void serve(String path, String type, byte[] body, String... headers) {
        server.createContext(path, recorder(type, body, headers));
    }

    /** Answers 304 to a conditional request, else 200 with the body. */
    static HttpHandler recorder(String type, byte[] body, String... headers) {
        return (HttpExchange ex) -> {
            Map<String, String> r = new ConcurrentHashMap<>();
            r.put("method", ex.getRequestMethod());
            r.put("path", ex.getRequestURI().toString());
            ex.getRequestHeaders().forEach((k, v) -> r.put(k.toLowerCase(), String.join(", ", v)));
            r.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            requests.add(r);
            ex.getResponseHeaders().add("Content-Type", type);
            for (int k = 0; k < headers.length; k += 2)
                ex.getResponseHeaders().add(headers[k], headers[k + 1]);
            boolean notModified = r.containsKey("if-modified-since");
            ex.sendResponseHeaders(notModified ? 304 : 200, notModified || ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
            if (!notModified && !ex.getRequestMethod().equals("HEAD"))
                ex.getResponseBody().write(body);
            ex.close();
        };
    }

    /** Sends a jar in ten parts a tenth of a second apart, so a download lasts about a second. */
    static HttpHandler slowJar() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out)) {
            byte[] data = new byte[20000];
            new java.util.Random(1).nextBytes(data);
            jar.putNextEntry(new JarEntry("data.bin"));
            jar.write(data);
        }
        byte[] body = out.toByteArray();
        return (HttpExchange ex) -> {
            ex.sendResponseHeaders(200, body.length);
            try {
                for (int k = 0; k < 10; k++) {
                    ex.getResponseBody().write(body, k * body.length / 10, (k + 1) * body.length / 10 - k * body.length / 10);
                    ex.getResponseBody().flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // the client went away
            }
            ex.close();
        };
    }

    static List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> result = new CopyOnWriteArrayList<>();
        for (Map<String, String> r : requests)
            if (r.get("path").equals(path))
                result.add(r);
        return result;
    }

    static URL url(String path) throws Exception {
        return new URL(base + path);
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static byte[] jar() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out); InputStream cls = Plugin.class.getResourceAsStream("HttpLayerTest$Plugin.class")) {
            jar.putNextEntry(new JarEntry("accessibility/HttpLayerTest$Plugin.class"));
            jar.write(cls.readAllBytes());
            jar.putNextEntry(new JarEntry("note.txt"));
            jar.write("in the jar".getBytes());
        }
        return out.toByteArray();
    }

    @Test
    public void cachedGetIsServedFromCacheWhileFreshThenRevalidated() throws Exception {
        EditorController.create();
        CachingHttpManager manager = new CachingHttpManager();
        assertEquals("fresh", manager.getString(url("/fresh.txt?1")));
        assertEquals("fresh", manager.getString(url("/fresh.txt?1")));
        assertEquals(1, requestsTo("/fresh.txt?1").size());
        // No expiry header: the second fetch asks If-Modified-Since and the 304 keeps the cached copy.
        assertEquals("<config a=\"1\"/>", manager.getXMLString(url("/config.xml?1")));
        assertEquals("<config a=\"1\"/>", manager.getXMLString(url("/config.xml?1")));
        assertTrue(requestsTo("/config.xml?1").get(1).containsKey("if-modified-since"));
        try (JarFile jar = manager.getJarFile(url("/plugins/combined.jar"))) {
            assertNotNull(jar.getEntry("note.txt"));
        }
        assertEquals("stored", new String(manager.getInputStream(url("/echo")).readAllBytes()));
        // A Content-Encoding names no charset; the content type's charset decodes the text.
        assertEquals("h\u00e9llo", manager.getString(url("/encoded.txt")));
        assertEquals("h\u00e9llo", new ModifiedSinceConnection(url("/encoded.txt"), null).getResponseBody());
        File local = File.createTempFile("config", ".xml");
        Files.write(local.toPath(), "<local/>".getBytes());
        assertEquals("<local/>", manager.getXMLString(local.toURI().toURL()));
        assertEquals("<local/>", manager.getXMLString(local.toURI().toURL()));
    }

    @Test
    public void failedDownloadGivesNullAndConfigErrorMessage() throws Exception {
        assertNull(new CachingHttpManager().getXMLString(url("/missing.xml")));
        BaseUrlConnection unconnected = new BaseUrlConnection(url("/missing.xml")) {
        };
        assertEquals(404, unconnected.getResponseCode());
        assertEquals("Not Found", unconnected.getResponseMessage());
        EditorController controller = EditorController.create();
        controller.loadConfigFromUrl(url("/missing.xml"), url("/page.html"), null);
        assertTrue(controller.getErrorMessage(), controller.getErrorMessage().startsWith("[1185: " + base + "/missing.xml"));
        controller.loadConfigFromUrl(url("/config.xml"), url("/page.html"), null);
        assertEquals("1", controller.getConfig().getSetting("a"));
    }

    @Test
    public void httpClientLayerGivesNullForAnErrorPageAndCachesNothing() throws Exception {
        HttpLayers.use("httpclient");
        try {
            EditorController controller = EditorController.create();
            assertNull(new CachingHttpManager().getString(url("/missing.txt")));
            assertNull(new CachingHttpManager().getImage(url("/missing.png")));
            assertNull(DiskCache.getInstance().getItem(url("/missing.txt")));
            controller.loadConfigFromUrl(url("/missing.xml"), url("/page.html"), null);
            assertTrue(controller.getErrorMessage(), controller.getErrorMessage().startsWith("[1185: " + base + "/missing.xml"));
        } finally {
            HttpLayers.use("oracle");
        }
    }

    @Test
    public void imageLoadsAsynchronouslyWithCallbackOnEventThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] seen = new Object[2];
        new CachingHttpManager().getImageAsync(url("/image.png"), (Image image, boolean error) -> {
            seen[0] = image;
            seen[1] = SwingUtilities.isEventDispatchThread() && !error;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(3, ((Image) seen[0]).getWidth(null));
        assertEquals(true, seen[1]);
    }

    @Test
    public void uploadsSendParametersAsFieldsAndCallbackHeadersAndPassTheReplyBack() throws Exception {
        EditorController controller = EditorController.create();
        final String[] reply = new String[2];
        controller.setHttpRequestCallback(new HTTPRequestCallback() {
            public HTTPHeaders getRequestHeaders(String filePath) {
                HTTPHeaders h = new HTTPHeaders();
                h.addRequestHeader("X-File", new File(filePath).getName());
                return h;
            }

            public void setResponse(HTTPHeaders headers, String body) {
                reply[0] = body;
                for (String[] h : headers.getHeaders())
                    if ("Content-Type".equalsIgnoreCase(h[0]))
                        reply[1] = h[1];
            }
        });
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file data".getBytes());
        CachingHttpManager manager = new CachingHttpManager(controller);
        HttpResponse response = manager.postFile(url("/echo/up"), file, "image", Arrays.asList(new NameValuePair("k", "v")), Arrays.asList(new NameValuePair("X-H", "1")));
        assertEquals(200, response.getResponseCode());
        Map<String, String> r = requestsTo("/echo/up").get(0);
        assertEquals("1", r.get("x-h"));
        assertEquals(file.getName(), r.get("x-file"));
        assertTrue(r.get("body").contains("name=\"image\"; filename=\"" + file.getName() + "\""));
        assertTrue(r.get("body").contains("file data"));
        assertTrue(r.get("body").contains("name=\"k\""));
        assertEquals("stored", reply[0]);
        assertEquals("text/plain", reply[1]);

        manager.post(url("/echo/form"), null, new NameValuePair("a", "b c"));
        assertEquals("a=b+c", requestsTo("/echo/form").get(0).get("body"));
        assertEquals(200, manager.headRequest(url("/echo/head")).getResponseCode());
        assertEquals("HEAD", requestsTo("/echo/head").get(0).get("method"));
        HttpLayers.use("httpclient");
        try {
            assertEquals(200, manager.putFile(url("/echo/put"), file).getResponseCode());
            controller.setCookie("h=1", url("/page.html"));
            assertEquals("fresh", manager.getString(url("/fresh.txt?4")));
            assertEquals("h=1", requestsTo("/fresh.txt?4").get(0).get("cookie"));
        } finally {
            HttpLayers.use("oracle");
        }
        assertEquals("PUT", requestsTo("/echo/put").get(0).get("method"));
        assertEquals("file data", requestsTo("/echo/put").get(0).get("body"));
    }

    @Test
    public void cookieGoesToThePageHostOnlyAndUrlCallbackRewrites() throws Exception {
        EditorController controller = EditorController.create();
        controller.setCookie("a=1; b=2", url("/page.html"));
        new CachingHttpManager().get(url("/echo/c"));
        assertEquals("a=1; b=2", requestsTo("/echo/c").get(0).get("cookie"));
        controller.setCookie("a=1", new URL("http://example.com/page.html"));
        URLConnection other = ConnectionUtil.openConnection(new URL("http://other.com/"), HttpConstants.Method.GET, Optional.none()).get();
        assertNull(other.getRequestProperty("Cookie"));

        CachingHttpManager.setUrlCallback(new HTTPUrlCallback() {
            public URL transformUrl(URL u) {
                return UrlResolver.resolve(u, u.getPath().replace("old", "new"));
            }
        });
        try {
            new CachingHttpManager().get(url("/echo/old"));
        } finally {
            CachingHttpManager.setUrlCallback(null);
        }
        assertEquals(1, requestsTo("/echo/new").size());
    }

    @Test
    public void unauthorizedRequestAsksForCredentialsAndRetries() throws Exception {
        Thread answerer = new Thread(() -> {
            for (int tries = 0; tries < 100; tries++) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof javax.swing.JDialog) {
                        SwingUtilities.invokeLater(() -> {
                            ((JTextField) find(w, JTextField.class, false)).setText("u");
                            ((JPasswordField) find(w, JPasswordField.class, true)).setText("p");
                            ((JOptionPane) find(w, JOptionPane.class, true)).setValue(JOptionPane.OK_OPTION);
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.start();
        assertEquals("secret", new CachingHttpManager().get(url("/secure")).getResponseBody());
        answerer.join();
    }

    static Component find(Component c, Class<?> type, boolean subclasses) {
        if (subclasses ? type.isInstance(c) : c.getClass() == type)
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, type, subclasses);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void pluginJarDownloadsOnceAndLoadsChildFirst() throws Exception {
        PluginDef autoSave = PluginIndex.getPlugins(url("/plugins/")).get("autoSave");
        URL jarUrl = autoSave.classes.get(0).jarUrl;
        assertEquals(base + "/plugins/combined.jar", jarUrl.toString());
        JarClassLoader loader = new ClassLoaderCache().getOrCreateLoader(jarUrl, false);
        assertSame(loader, new ClassLoaderCache().getClassLoader(jarUrl));
        int before = requestsTo("/plugins/combined.jar").size();
        PluginLoadTask.create(null, Optional.of(url("/plugins/")), NonEmptyString.of(Plugin.class.getName()).get(), Optional.of("test"), loader, false).run();
        assertSame(loader, pluginLoader);
        assertEquals("in the jar", new String(loader.getResource("note.txt").openStream().readAllBytes()));
        assertEquals(1, requestsTo("/plugins/combined.jar").size() - before);
        assertSame(CachedResource.forUrl(jarUrl), CachedResource.forUrl(new URL(jarUrl.toString())));
    }

    @Test
    public void progressDialogGoesOnWhenTheDownloadEndsAndStopsOnCancel() throws Exception {
        for (final boolean cancel : new boolean[] {false, true}) {
            final CachedResource resource = CachedResource.forUrl(url("/slow.zip?" + cancel));
            resource.fetch(true);
            // The modal dialog runs the event loop, so this timer presses cancel while it shows.
            final javax.swing.Timer canceller = new javax.swing.Timer(50, e -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof javax.swing.JDialog)
                        ((javax.swing.JButton) find(w, javax.swing.JButton.class, true)).doClick();
            });
            final boolean[] answers = new boolean[2];
            SwingUtilities.invokeAndWait(() -> {
                if (cancel)
                    canceller.start();
                answers[0] = resource.promptUse(null);
                answers[1] = resource.progressMonitor.isCancelled();
                canceller.stop();
            });
            assertEquals(!cancel, answers[0]);
            assertEquals(cancel, answers[1]);
            assertEquals(!cancel, resource.isCacheValid());
            resource.awaitDownload();
        }
    }

    @Test
    public void repositoriesWithoutBaseDirAreSkipped() throws Exception {
        ConfigDocument config = new ConfigDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<c><mediaSettings><httpUpload><repository name=\"none\"/><repository name=\"up\" baseDir=\"files\"/></httpUpload></mediaSettings></c>"))));
        List<WebDavRepository> repositories = RepositoryConfigLoader.readRepositories(config, "mediaSettings.httpUpload", new URL("http://127.0.0.1/page/"));
        assertEquals(1, repositories.size());
        assertEquals("http://127.0.0.1/page/files/", repositories.get(0).getUrl().toString());
        assertEquals("up", RepositoryConfigLoader.getHttpUploadRepository(config, new URL("http://127.0.0.1/page/")).getId());
    }

    @Test
    public void expiryAndRealmRules() throws Exception {
        assertNull(new CachingHttpManager().getExpiry());
        assertEquals("editor", HttpUtils.unquote("Basic realm=\"editor\""));
        AuthInfo noHeader = new AuthInfo() {
            public String getAuthHeader() {
                return null;
            }

            public String getNtlmRealm() {
                return null;
            }

            public String getProxyHost() {
                return "proxy";
            }
        };
        WebDavRepository repository = new WebDavRepository(url("/dav/"), null, "dav", null, null, false, null, null);
        assertNotNull(HttpUtils.buildAuthResponse(401, noHeader, repository));
        assertNotNull(HttpUtils.buildAuthResponse(407, noHeader, repository));
        assertFalse(HttpUtils.getCacheExpiry(CachingHttpManager.fetchAsync(url("/fresh.txt?3")).getValue().get()).before(new java.util.Date(System.currentTimeMillis() + 59000)));
        assertEquals(Collections.emptyList(), RepositoryConfigLoader.readRepositories(null, "x", null));
    }
}
