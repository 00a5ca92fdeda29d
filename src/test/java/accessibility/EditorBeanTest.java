package accessibility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.EditorConfig;
import com.lorvoria.editlive.PasteFilter;
import com.lorvoria.editlive.SourceFilter;
import com.lorvoria.editlive.applet.JSFunctionCall;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.custom.HTTPHeaders;
import com.lorvoria.editlive.custom.HTTPRequestCallback;
import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.lorvoria.editlive.java2.editor.EditorFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import netscape.javascript.JSObject;

import org.junit.Test;

/** The embeddable editor bean as a host program uses it. */
public class EditorBeanTest {
  private final ELJBean host = new ELJBean();
  private final EditorBean bean = host.getEditor();
  private final List<TextEvent> events = new ArrayList<TextEvent>();

  private void configure(String content) {
    bean.configure(false, content, null, 400, 300, Optional.<EditorConfig>empty(), EditorController.create());
    listen();
  }

  private void listen() {
    bean.getSettings().addListener(new EventListener() {
      public void raiseEvent(TextEvent event) {
        events.add(event);
      }
    });
  }

  private boolean fired(int command) {
    for (TextEvent e : events) {
      if (e.getActionCommand() == command) return true;
    }
    return false;
  }

  private String shownMessage() {
    for (Component c : host.getComponents()) {
      if (c instanceof JLabel) return ((JLabel) c).getText();
    }
    return null;
  }

  /** Builds the session as start does once a licence is accepted (the licence check itself always refuses). */
  private void startBehindLicence() throws Exception {
    configure("<p>Hello world</p>");
    EditorSession s = bean.getSession();
    s.controller.loadConfigString("<c><menuBar><menu name='m'><menuItem name='helpmenu'/></menu></menuBar></c>", new File("").toURI().toURL(), HtmlSourceLoaderFactory.create());
    s.started = true;
    s.editorComponent = EditorFactory.create("<p>Hello world</p>", "", s.controller, false, false, bean.isToolbarVisible(), null, new VersionInfo(), s.controller.eventBus, s.controller.getConfig());
    for (MenuBarComponent bar : s.menuBars = s.editorComponent.getMenuBars()) host.add(bar, BorderLayout.NORTH);
    host.add(s.editorComponent, BorderLayout.CENTER);
    s.ready = true;
  }

  @Test
  public void startLoadsTheDefaultConfigurationAndShowsTheLicenceRefusal() {
    configure("<p>Hi</p>");
    bean.start();
    assertTrue(bean.getStartupContent().contains("<document>"));
    assertTrue(bean.isInitialized());
    assertFalse(bean.isReady());
    assertEquals("[265]", shownMessage());
    assertTrue(fired(358));
  }

  @Test
  public void aConfigurationThatFailsToLoadShowsItsError() {
    configure(null);
    bean.loadConfig(new File("no-such-config.xml"));
    bean.start();
    assertEquals("[312: 3, no-such-config.xml]", shownMessage());
    bean.loadConfigString("<unclosed");
    assertEquals("[1195]", shownMessage());
  }

  @Test
  public void behindTheLicenceContentIsReadAndChanged() throws Exception {
    startBehindLicence();
    assertEquals("Hello world", bean.getPlainText());
    bean.setContent("<p>One <b>two</b></p>");
    assertTrue(bean.getHtml().contains("<b>two</b>"));
    assertTrue(bean.getBodyText().startsWith("<body>"));
    assertEquals("One two", bean.getPlainText());
    assertTrue(bean.getRawText().contains("One two"));
    assertEquals(1, XmlParser.parse(bean.getXmlText()).getElementsByTagName("b").getLength());
    assertEquals(bean.getRawText().length(), bean.getLength());
    bean.getTextComponent().setCaretPosition(4);
    assertEquals(4, bean.getCaretPosition());
    bean.insertHtml("<i>x</i>");
    bean.getTextComponent().setCaretPosition(1);
    bean.fireTextEvent("<u>y</u>");
    // both join the paragraph at the caret, in its middle and at its start
    assertEquals("<p><u>y</u>One<i>x</i> <b>two</b></p>", bean.getContent().replaceAll("\n\\s*", ""));
    bean.insertHtml("<html><body><p>z</p></body></html>"); // of a whole document its body's content, after the caret's block
    assertEquals("<p><u>y</u>One<i>x</i> <b>two</b></p><p>z</p>", bean.getContent().replaceAll("\n\\s*", ""));
    assertEquals("\nyOnex two\nz", bean.getRawText()); // no empty block left after the last one
    bean.clearHistory();
    assertFalse(bean.isDirty());
    bean.setHtml("<html><head><title>T</title></head><body><p>ab</p></body></html>");
    bean.insertHtml("<i>now</i>"); // the caret in the title: at the body's start
    bean.getTextComponent().setCaretPosition(bean.getRawText().indexOf('b'));
    bean.clearHistory();
    bean.insertHtml("<b>x</b><p>y</p>"); // holding a block: after the caret's block
    assertEquals("<head><title>T</title></head><body><p><i>now</i>ab</p><p><b>x</b></p><p>y</p></body>",
        bean.getHtml().replaceAll("\n\\s*", "").replaceAll(".*(<head>.*</body>).*", "$1"));
    bean.getSession().controller.getEditorPane().getUndoManager().undo();
    assertFalse(bean.isDirty()); // undone in one step
    assertEquals("<p><i>now</i>ab</p>", bean.getContent().replaceAll("\n\\s*", ""));
    bean.setContent("<p>plain para</p>");
    bean.getTextComponent().setCaretPosition(8);
    bean.clearHistory();
    bean.insertHtml("<li>g</li>"); // an item outside lists: in a list of its own after the caret's block
    assertEquals("<p>plain para</p><ul><li>g</li></ul>", bean.getContent().replaceAll("\n\\s*", ""));
    bean.getSession().controller.getEditorPane().getUndoManager().undo();
    assertFalse(bean.isDirty()); // undone in one step
    bean.setContent("<ul><li>a</li><li>b</li></ul>");
    bean.getTextComponent().setCaretPosition(1);
    bean.insertHtml("<li>g</li>"); // in a list: after the caret's item
    assertEquals("<ul><li>a</li><li>g</li><li>b</li></ul>", bean.getContent().replaceAll("\n\\s*", ""));
    bean.setStylesheet("p { color: red }");
    assertTrue(bean.getStylesheet().contains("color: red"));
  }

  @Test
  public void contentIsReadThroughTheEditorsXhtmlWriter() throws Exception {
    startBehindLicence();
    bean.setContent("<p>a&nbsp;b <span title='x&amp;y' style='color:red'>r</span></p>");
    assertEquals("<p>a&#160;b <span title=\"x&#38;y\" style=\"color: red; \">r</span></p>", bean.getContent());
    assertEquals("<body>" + bean.getContent() + "</body>", bean.getBodyText());
    assertEquals(bean.getHtml(), bean.getSession().controller.getPageState().getContent());
  }

  @Test
  public void behindTheLicenceTheEditorIsControlled() throws Exception {
    startBehindLicence();
    bean.setEditable(false);
    assertFalse(bean.getTextComponent().isEditable());
    bean.sendCommand("jo");
    assertTrue(fired(303));
    bean.setToolbarVisible(false);
    assertFalse(bean.isToolbarVisible());
    assertTrue(host.isAncestorOf(bean.getMenuBar()));
    bean.setMenuBarVisible(false);
    assertFalse(host.isAncestorOf(bean.getMenuBar()));
    bean.setContent("<p>Kept</p>");
    bean.loadConfigString("<editorConfiguration/>");
    assertTrue(bean.getHtml().contains("Kept"));
    listen();
    bean.destroy();
    assertTrue(fired(6));
  }

  @Test
  public void aReloadKeepsTheConfiguredSizeAndTheHostsSettings() throws Exception {
    startBehindLicence();
    PasteFilter paste = new PasteFilter() {};
    SourceFilter source = new SourceFilter() {};
    HTTPRequestCallback callback = new HTTPRequestCallback() {
      public HTTPHeaders getRequestHeaders(String file) {
        return new HTTPHeaders();
      }

      public void setResponse(HTTPHeaders headers, String body) {
      }
    };
    bean.setPasteFilter(paste);
    bean.setSourceFilter(source);
    bean.setRequestCallback(callback);
    bean.setContent("<p>Edited</p>");
    File config = File.createTempFile("config", ".xml");
    config.deleteOnExit();
    Files.write(config.toPath(), "<editorConfiguration/>".getBytes("UTF-8"));
    bean.loadConfig(config);
    assertTrue(bean.getHtml().contains("Edited"));
    bean.loadConfigString("<editorConfiguration/>");
    assertEquals(new Dimension(400, 300), host.getPreferredSize());
    assertArrayEquals(new PasteFilter[] {paste}, bean.getPasteFilters());
    assertSame(source, bean.getSourceFilter());
    assertSame(callback, bean.getSession().controller.getHttpRequestCallback());
  }

  private Color colour(String text) throws Exception {
    HTMLDocument doc = (HTMLDocument) bean.getTextComponent().getDocument();
    Element paragraph = doc.getParagraphElement(doc.getText(0, doc.getLength()).indexOf(text));
    EditorConstants sheet = (EditorConstants) doc.getStyleSheet();
    return sheet.getForeground(sheet.getViewAttributes(paragraph));
  }

  @Test
  public void aStyleSheetGivenThroughTheBeanReplacesTheOneBefore() throws Exception {
    startBehindLicence();
    bean.setContent("<h2>Title</h2><p>Text</p>");
    bean.setStylesheet("p { color: red }");
    assertEquals(Color.RED, colour("Text"));
    bean.setStylesheet("h2 { color: green }");
    assertEquals(Color.BLACK, colour("Text"));
    assertEquals(new Color(0, 128, 0), colour("Title"));
    bean.setStylesheet("");
    assertEquals(Color.BLACK, colour("Title"));
  }

  @Test
  public void theBeansMethodsReadWhatTheirNamesSay() throws Exception {
    startBehindLicence();
    bean.setContent("<p>abc def.</p>");
    int def = bean.getRawText().indexOf("def");
    bean.getTextComponent().select(def, def + 3);
    assertEquals("def", bean.getSelectedHtml().replaceAll("<[^>]*>", "").trim());
    assertFalse(bean.isDirty());
    bean.insertSnippet("<b>new</b> ");
    assertEquals("<p>abc <b>new</b> .</p>", bean.getContent().replaceAll("\n\\s*", ""));
    assertTrue(bean.isDirty());
    assertTrue(bean.getDebugInfo().contains(EditorController.getProductInfo()));
    bean.setHtml("<html><body><p>\u20ac</p></body></html>");
    bean.getSession().controller.setOutputEncodingName("ISO-8859-1");
    assertTrue(bean.getHtml().contains("&#8364;"));
    assertTrue(bean.getSourceHtml().contains("\u20ac"));
    bean.setZoomLevel(3);
    assertEquals(Integer.valueOf(3), bean.getSession().controller.zoomLevelProperty.get());
  }

  @Test
  public void helpMenuAndScreenshotToJavaScript() throws Exception {
    startBehindLicence();
    HelpMenuFactory help = new HelpMenuFactory(bean.getSession().controller.getActionHandler(), MenuContext.MENU);
    assertTrue(help.getMenu("helpmenu").isPresent());
    assertFalse(help.getMenu("filemenu").isPresent());

    final List<String> calls = new ArrayList<String>();
    final JSObject window = new JSObject() {
      @Override
      public Object call(String method, Object... args) {
        calls.add(method + " " + args[0] + " " + args[2] + "x" + args[3] + " " + args[4] + " " + ((String) args[1]).length());
        return null;
      }
    };
    bean.getSettings().addListener(new IbmFocusPlugin(JsBridges.create(ConstantValue.of(window), Optional.<String>empty()), "a", null, null, null, Optional.<String>empty()));
    JLabel shot = new JLabel("shot");
    shot.setSize(30, 20);
    new ComponentScreenshot().captureAndSend(shot, new ScreenshotTarget("onShot", "7", "ctx"), new JsEventSender(host));
    assertTrue(fired(338));
    JSFunctionCall call = (JSFunctionCall) events.get(events.size() - 1).getExtraObject();
    assertEquals("onShot", call.name);
    assertEquals("\u0089PNG", new String(Base64.getDecoder().decode((String) call.args.get(1)), "ISO-8859-1").substring(0, 4));
    assertTrue(calls.get(0).startsWith("onShot 7 30x20 ctx"));
  }
}
