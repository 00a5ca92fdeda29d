package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.custom.ImageDialog;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.Platform;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTMLDocument;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImagesMediaMathTest {
  private static HttpServer server;
  private static String base;
  private static final Map<String, Object[]> pages = new HashMap<String, Object[]>();

  @BeforeClass
  public static void serve() throws IOException {
    final ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
    pages.put("/a/start.html", new Object[] {"text/html", "<html><head><title>Start</title></head><body>"
        + "<a href=\"more.html\">m</a> <a href=\"b/x.png\">x</a> <a href=\"pic\">p</a></body></html>"});
    pages.put("/a/more.html", new Object[] {"text/html", "<html><head><title>More</title></head><body>m</body></html>"});
    pages.put("/a/pic", new Object[] {"image/png", png.toByteArray()});
    pages.put("/oembed", new Object[] {"text/xml", "<oembed><html>&lt;iframe src=\"v1\"&gt;&lt;/iframe&gt;</html></oembed>"});
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      final Object[] page = pages.get(ex.getRequestURI().getPath());
      final byte[] body = page == null ? new byte[0] : page[1] instanceof String ? ((String) page[1]).getBytes("UTF-8") : (byte[]) page[1];
      if (page != null) {
        ex.getResponseHeaders().add("Content-Type", (String) page[0]);
      }
      ex.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
  }

  private static EditorController controller() throws IOException {
    final EditorController c = EditorController.create();
    c.loadConfigString("<editLive><document><html><head><title>" + base + "/a/bc/</title></head></html></document>"
        + "<mediaSettings><images><imageBrowser href=\"../start.html\"/></images>"
        + "<mathml width=\"20\" height=\"72\" format=\"png\"/></mediaSettings></editLive>", new URL(base + "/a/bc/p.html"), null);
    return c;
  }

  private static <T extends Component> List<T> all(final Component root, final Class<T> type) {
    final List<T> found = new ArrayList<T>();
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    for (final Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
      found.addAll(all(child, type));
    }
    return found;
  }

  private static AbstractButton button(final Component root, final String text) {
    for (final AbstractButton b : all(root, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("no button " + text);
  }

  private static void edt(final Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  private static void waitFor(final LazyValue<Boolean> condition) throws Exception {
    for (int i = 0; i < 100 && !condition.get(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.get());
  }

  /** From a helper thread: runs steps on the next dialog shown, then presses its OK button (if it has one). */
  private static Thread onDialog(final Binding<Window> steps) {
    final Thread t = new Thread(() -> {
      try {
        Window w = null;
        for (int i = 0; i < 200 && w == null; i++) {
          Thread.sleep(50);
          for (final Window x : Window.getWindows()) {
            w = x instanceof Dialog && x.isShowing() ? x : w;
          }
        }
        // show() posts COMPONENT_SHOWN (where a JOptionPane resets its value) under the tree lock: OK must come after it
        synchronized (w.getTreeLock()) {
          w.validate();
        }
        steps.accept(w);
        final Window dialog = w;
        edt(() -> {
          for (final AbstractButton b : all(dialog, AbstractButton.class)) {
            if (UIManager.getString("OptionPane.okButtonText").equals(b.getText()) && b.isShowing()) {
              b.doClick();
            }
          }
        });
      } catch (Throwable e) {
        errors.add(e);
        Arrays.stream(Window.getWindows()).forEach(Window::dispose);
      }
    });
    t.setDaemon(true);
    t.start();
    return t;
  }

  private static final List<Throwable> errors = java.util.Collections.synchronizedList(new ArrayList<Throwable>());

  private static void check(final Thread helper) throws InterruptedException {
    helper.join(10000);
    if (!errors.isEmpty()) {
      throw new AssertionError(errors.remove(0));
    }
  }

  @Test
  public void imageBrowserBrowsesAndFillsTheSourceWithTheRelativePath() throws Exception {
    final EditorController c = controller();
    final List<String> inserted = new ArrayList<String>();
    c.eventBus.addListener(e -> inserted.add(e.getActionCommand() + " " + e.getExtraString()));
    final List<String> seen = new ArrayList<String>();
    final Thread helper = onDialog(w -> {
      try {
        final JEditorPane pane = all(w, JEditorPane.class).get(0);
        final JTextField src = all(w, JTextField.class).get(0);
        final List<AbstractButton> arrows = all(pane.getParent().getParent().getParent(), AbstractButton.class);
        final LazyValue<String> page = () -> String.valueOf(pane.getPage());
        waitFor(() -> page.get().endsWith("/a/start.html") && "Start".equals(pane.getDocument().getProperty("title")));
        for (final String link : new String[] {"more.html", "b/x.png", "pic"}) {
          edt(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, UrlResolver.resolve(pane.getPage(), link))));
          Thread.sleep(300);
          seen.add(src.getText());
        }
        waitFor(() -> all(w, JLabel.class).stream().anyMatch(l -> l.getText().equals(" [1231]More")));
        edt(() -> arrows.get(0).doClick());
        waitFor(() -> page.get().endsWith("/a/start.html") && arrows.get(1).isEnabled());
        edt(() -> arrows.get(1).doClick());
        waitFor(() -> page.get().endsWith("/a/more.html") && !arrows.get(1).isEnabled());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    ImageDialog.insert(null, c);
    check(helper);
    assertEquals(Arrays.asList("", "../b/x.png", "../pic"), seen);
    assertEquals(Arrays.asList("82 <IMG src=\"../pic\">"), inserted);
  }

  @Test
  public void theEditorsInsertImageActionOpensTheImageDialog() throws Exception {
    final EditorController c = controller();
    EditorFactory.create("html", null, c, false, false, true, null, Platform.CURRENT, c.eventBus, c.getConfig());
    final List<String> inserted = new ArrayList<String>();
    c.eventBus.addListener(e -> inserted.add(e.getActionCommand() == 82 ? "82 " + e.getExtraString() : null));
    final Thread helper = onDialog(w -> all(w, JTextField.class).get(0).setText("img/b.png"));
    edt(() -> c.getActionHandler().findAction("insimage").get().getAction().actionPerformed(null));
    check(helper);
    inserted.removeAll(Arrays.asList((String) null));
    assertEquals(Arrays.asList("82 <IMG src=\"img/b.png\">"), inserted);
    assertTrue(c.getEditorPane().getEditableComponent().getText().contains("img/b.png"));
  }

  private static EditableTextComponent editor(final String html) {
    final EditableTextComponent editor = EditableTextComponent.create(new ParagraphModel(), null, null, null, null, null);
    editor.setContentType("text/html");
    editor.setText(html);
    return editor;
  }

  @Test
  public void insertsLocalImagesAfterThePreProcessorsAndServerImagesAsImgTags() throws Exception {
    final EditorController c = controller();
    final List<String> inserted = new ArrayList<String>();
    c.eventBus.addListener(e -> inserted.add(e.getActionCommand() + " " + e.getExtraString()));
    final File image = File.createTempFile("pic", ".png");
    final File processed = File.createTempFile("processed", ".png");
    final List<File> order = new ArrayList<File>();
    c.addPreProcessor(f -> {
      order.add(f);
      return processed;
    });
    c.addPreProcessor(f -> {
      order.add(f);
      return new File("missing.png");
    });
    final EditableTextComponent editor = editor("<p>x</p>");
    final Thread helper = onDialog(w -> {
      final JFileChooser chooser = all(w, JFileChooser.class).get(0);
      SwingUtilities.invokeLater(() -> {
        chooser.setSelectedFile(image);
        chooser.approveSelection();
      });
    });
    new ImageInserter(editor, (HTMLDocument) editor.getDocument(), "local", c);
    check(helper);
    assertEquals(Arrays.asList(image, processed), order);
    final Thread helper2 = onDialog(w -> {
      try {
        edt(() -> all(w, JTextField.class).get(0).setText("img/a.png"));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    new ImageInserter(editor, (HTMLDocument) editor.getDocument(), "server", c);
    check(helper2);
    assertEquals(Arrays.asList("82 <IMG src=\"" + processed.toURI() + "\">", "82 <IMG src=\"img/a.png\">"), inserted);
  }

  @Test
  public void insertsOEmbedAndEditsAnExistingAudioElement() throws Exception {
    final EditableTextComponent editor = editor("<p>a <audio src=\"song.mp3\" controls style=\"float: left\">"
        + "<source src=\"song.ogg\" type=\"audio/ogg\"><track src=\"s.vtt\" kind=\"captions\"></audio> b</p>");
    final List<MediaElement> providers = Arrays.asList(new MediaElement("test", base + "/oembed"));
    final Thread helper = onDialog(w -> all(w, JTextField.class).get(0).setText("http://media.test/v/1"));
    final EmbedResult<MediaTextOrNode> inserted = EmbedBuilder.createOEmbedPanel(editor, providers, true, true);
    check(helper);
    assertEquals("<div class=\"oembed\" title=\"http://media.test/v/1\"><iframe src=\"v1\"></iframe></div>", inserted.value.get().toText());

    Element audio = null;
    final ElementIterator it = new ElementIterator(editor.getDocument());
    for (Element e = it.next(); e != null; e = it.next()) {
      audio = "audio".equals(e.getName()) && audio == null ? e : audio;
    }
    final List<Object> shown = new ArrayList<Object>();
    final Thread helper2 = onDialog(w -> {
      final JTextField url = all(w, JTextField.class).get(0);
      shown.add(url.getText());
      shown.add(all(w, JComboBox.class).get(0).getSelectedItem());
      all(w, JCheckBox.class).forEach(b -> shown.add(b.getText() + b.isSelected()));
      url.setText("tune.mp3");
    });
    final EmbedResult<MediaTextOrNode> edited = EmbedBuilder.createMediaEmbed(editor, providers, audio, ElementParsers.DEFAULT);
    check(helper2);
    assertEquals(Arrays.asList("song.mp3", "left", "wavfalse", "mp3false", "oggtrue"), shown);
    EmbedResults.write(editor, Optional.of(audio), edited);
    final String html = editor.getText().replaceAll("\\s+", " ");
    assertTrue(html, html.contains("<p> a <span><audio src=\"tune.mp3\" controls=\"#DEFAULT\" style=\"float: left\"><source src=\"tune.ogg\" type=\"audio/ogg\"><track src=\"s.vtt\" kind=\"captions\"></audio></span> b </p>"));
  }

  @Test
  public void equationLibraryLoadsFromTheDownloadedJarAndRendersMathml() throws Exception {
    final File jar = File.createTempFile("equations", ".jar");
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      for (final String pkg : new String[] {"webeq3/app", "webeq3/util", "com/dessci/mathflow/sdk/editor",
          "com/dessci/mathflow/sdk/composer", "com/dessci/mathflow/sdk/license"}) {
        for (final File f : new File(getClass().getResource("/" + pkg).toURI()).listFiles()) {
          out.putNextEntry(new ZipEntry(pkg + "/" + f.getName()));
          out.write(Files.readAllBytes(f.toPath()));
        }
      }
    }
    pages.put("/plugins/WebEQLorvoria.jar", new Object[] {"application/java-archive", Files.readAllBytes(jar.toPath())});
    final EditorController c = controller();
    c.setPluginBaseUrl(new URL(base + "/plugins/"));
    assertTrue(MathFlowBridge.loadClasses(c, false));
    final String key = MathFlowBridge.getComposerKey(null, c.getConfig());
    assertTrue(MathFlowBridge.composeMathML("<math/>", key, 1, 1, "png").getClass().getClassLoader() instanceof JarClassLoader);
    controller(); // a second editor clears the shared cache; the first one's equation editor still opens from the jar
    final String[] edited = new String[1];
    final Thread editing = onDialog(w -> all(w, JTextArea.class).get(0).setText("<math><mn>2</mn></math>"));
    MathFlowBridge.showEditor(null, "<math/>", "t", window -> edited[0] = MathFlowBridge.getFormattedMathML(window), null);
    check(editing);
    assertEquals("<math><mn>2</mn></math>", edited[0]);

    final MathmlImageRenderer renderer = new MathmlImageRenderer(key);
    final MathmlSettings settings = new MathmlSettings(c.getConfig());
    final JFrame frame = new JFrame();
    frame.setSize(100, 100);
    frame.setVisible(true);
    final File file = renderer.saveImage("<math><mi>x</mi><mo>+</mo><mn>1</mn></math>", frame, settings);
    frame.dispose();
    assertTrue(file.getName().endsWith(".png"));
    final BufferedImage image = ImageIO.read(file);
    assertTrue(image.getWidth() > 20 && image.getHeight() > 10);
    assertEquals(Color.WHITE.getRGB(), image.getRGB(0, 0));
    assertTrue(Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())).anyMatch(p -> (p & 0xff) < 0x40));
    assertTrue(renderer.getDescent() > 0 && renderer.getDescent() < image.getHeight());
    try {
      renderer.saveImage("<math/>", new JPanel(), settings);
      fail("a failed render must be an IOException");
    } catch (final IOException expected) {
      assertNotNull(expected.getMessage());
    }
  }

  @Test
  public void textImageUsesTheCallersStroke() {
    final BufferedImage image = TextImageRenderer.renderText("Hi", Color.BLACK, Color.WHITE, new Font(Font.SERIF, Font.PLAIN, 20),
        new Padding(6, 6, 6, 6), Optional.of(Pair.of(Color.RED, new BasicStroke(4f))));
    assertEquals(Color.RED.getRGB(), image.getRGB(1, image.getHeight() / 2));
    assertFalse(Color.RED.getRGB() == image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
  }

  @Test
  public void imageWriterFailsWhereNoWriterTakesTheImage() {
    final BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    assertEquals("\u0089PNG", new String(ImageWriter.writeImage(image, "png"), 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
    for (final String format : new String[] {"nosuch", "bmp"}) {
      try {
        ImageWriter.writeImage(image, format);
        fail("no writer takes an ARGB image as " + format);
      } catch (final RuntimeException expected) {
        assertTrue(expected.getCause() instanceof IOException);
      }
    }
  }
}
