package accessibility;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.Test;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.Platform;

public class ViewAttributesTest {
  private static final HTMLEditorKit KIT = new HTMLEditorKit() {
    public Document createDefaultDocument() {
      EditorConstants sheet = new EditorConstants();
      sheet.addStyleSheet(getStyleSheet());
      HTMLDocument doc = new CleanHtmlDocument(sheet);
      doc.setParser(getParser());
      return doc;
    }
  };

  private static HTMLDocument load(String styles, String body) throws Exception {
    HTMLDocument doc = (HTMLDocument)KIT.createDefaultDocument();
    KIT.read(new StringReader("<html><head><style>" + styles + "</style></head><body>" + body + "</body></html>"), doc, 0);
    return doc;
  }

  private static Element at(HTMLDocument doc, String text, boolean paragraph) throws Exception {
    int offset = doc.getText(0, doc.getLength()).indexOf(text);
    return paragraph ? doc.getParagraphElement(offset) : doc.getCharacterElement(offset);
  }

  private static Object attr(HTMLDocument doc, String text, boolean paragraph, Object key) throws Exception {
    return ((EditorConstants)doc.getStyleSheet()).getViewAttributes(at(doc, text, paragraph)).getAttribute(key);
  }

  /** Sets a CSS value as the editor's parser stores it, as text. */
  private static void set(HTMLDocument doc, String text, boolean paragraph, Object key, String value) throws Exception {
    SimpleAttributeSet a = new SimpleAttributeSet();
    a.addAttribute(key, value);
    int offset = doc.getText(0, doc.getLength()).indexOf(text);
    if (paragraph) doc.setParagraphAttributes(offset, 1, a, false); else doc.setCharacterAttributes(offset, text.length(), a, false);
  }

  private static GlyphView glyph(View v, int offset) {
    for (int i = 0; v instanceof GlyphView == false && i < v.getViewCount(); i++) {
      View found = glyph(v.getView(i), offset);
      if (found != null) return (GlyphView)found;
    }
    return v instanceof GlyphView && v.getStartOffset() <= offset && offset < v.getEndOffset() ? (GlyphView)v : null;
  }

  /** The editor as the applet builds it, behind the licence. */
  private static EditorController editor() throws Exception {
    final EditorController controller = EditorController.create();
    controller.loadConfigString("<editLiveForJava><document><html><head></head><body></body></html></document></editLiveForJava>",
        new URL("file:///tmp/page.html"), null);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        EditorFactory.create("", "", controller, true, false, true, null, Platform.CURRENT, controller.eventBus, controller.getConfig());
      }
    });
    return controller;
  }

  /** The glyph view showing the text, laid out (and its font and colour read) on the event thread. */
  private static GlyphView shown(final EditorPane pane, final String text) throws Exception {
    final GlyphView[] view = new GlyphView[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        View root = pane.getTextComponent().getUI().getRootView(pane.getTextComponent());
        root.setSize(400, 200);
        try {
          view[0] = glyph(root, pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text));
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
        view[0].getFont();
      }
    });
    return view[0];
  }

  @Test
  public void theEditorShowsPageStyles() throws Exception {
    final EditorController controller = editor();
    final EditorPane pane = controller.getEditorPane();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setText("<html><head><style>body{font-size:16px} p.note{color:#ff0000;font-size:150%}</style></head><body><p class=note>Note</p></body></html>");
      }
    });
    GlyphView view = shown(pane, "Note");
    assertEquals(Color.RED, view.getForeground());
    assertEquals(24, view.getFont().getSize());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        controller.setZoomLevel(3); // as the bean's setZoomLevel does; level 3 shows 130%
      }
    });
    assertEquals(24 * 1.3f, shown(pane, "Note").getFont().getSize2D(), 1e-4);
  }

  @Test
  public void theEditorCarriesTheKitsDefaultRules() throws Exception {
    final EditorPane pane = editor().getEditorPane();
    final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    final Rectangle2D[] at = new Rectangle2D[3];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setText("<html><body><p>P</p><h2>H</h2><blockquote>Q</blockquote><table border=2><tr><td>c</td></tr></table></body></html>");
        pane.getTextComponent().setSize(400, 300);
        pane.getTextComponent().paint(image.getGraphics());
        try {
          String text = pane.getDocument().getText(0, pane.getDocument().getLength());
          for (int i = 0; i < 3; i++) at[i] = pane.getTextComponent().modelToView2D(text.indexOf("PQc".charAt(i)));
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    });
    assertEquals(new Font("Serif", Font.PLAIN, 16), shown(pane, "P").getFont());
    assertEquals(new Font("Serif", Font.BOLD, 18), shown(pane, "H").getFont());
    assertEquals(35, at[1].getX() - at[0].getX(), 0);
    assertNotEquals(Color.WHITE.getRGB(), image.getRGB((int) at[0].getX(), (int) at[2].getCenterY()));
  }

  @Test
  public void cascadeOrder() throws Exception {
    HTMLDocument doc = load("p{color:blue;background-color:#00ff00} .c{color:green} a:link{color:#ff00ff} b{color:red}",
        "<p class=c>Class <b>bold</b></p><p style='color:#123456'>Own</p><p>Tag inh</p>"
        + "<p><a href='http://127.0.0.1/'>link</a></p><div><a href='http://127.0.0.1/' class=x>plain</a> <a name=top>anchor</a></div>");
    assertEquals(new Color(0, 128, 0), attr(doc, "Class", true, StyleConstants.Foreground));
    assertEquals(new Color(0, 128, 0), attr(doc, "Class", false, StyleConstants.Foreground));
    assertEquals(Color.RED, attr(doc, "bold", false, StyleConstants.Foreground));
    assertEquals(new Color(0x12, 0x34, 0x56), attr(doc, "Own", true, StyleConstants.Foreground));
    assertEquals(Color.BLUE, attr(doc, "Tag", true, StyleConstants.Foreground));
    set(doc, "inh", false, CSS.Attribute.BACKGROUND_COLOR, "Inherit");
    assertNull(attr(doc, "Tag", false, StyleConstants.Background));
    assertEquals(Color.GREEN, attr(doc, "inh", false, StyleConstants.Background));
    assertEquals(Color.MAGENTA, attr(doc, "link", false, StyleConstants.Foreground));
    assertEquals(Color.BLUE, attr(doc, "plain", false, StyleConstants.Foreground));
    assertEquals("underline", attr(doc, "plain", false, CSS.Attribute.TEXT_DECORATION).toString());
    assertEquals(Color.BLACK, attr(doc, "anchor", false, StyleConstants.Foreground));
    assertNull(attr(doc, "anchor", false, CSS.Attribute.TEXT_DECORATION));
  }

  @Test
  public void fontSizesResolveAgainstTheParent() throws Exception {
    HTMLDocument doc = load("body{font-size:20px} div{font-size:50%} .em{font-size:2em}",
        "<p>body</p><div><p>half <span class=em>em</span></p></div><p><font size=5>five</font> <span style='font-size:9pt'>pt</span></p>");
    assertEquals("20pt", attr(doc, "body", true, CSS.Attribute.FONT_SIZE).toString());
    assertEquals("10pt", attr(doc, "half", true, CSS.Attribute.FONT_SIZE).toString());
    assertEquals("20pt", attr(doc, "em", false, CSS.Attribute.FONT_SIZE).toString());
    assertEquals("24pt", attr(doc, "five", false, CSS.Attribute.FONT_SIZE).toString());
    assertEquals("12pt", attr(doc, "pt", false, CSS.Attribute.FONT_SIZE).toString());
  }

  @Test
  public void widthsAlignmentAndTableCells() throws Exception {
    HTMLDocument doc = load("div{text-align:center;font-size:10px} td.r{text-align:right}",
        "<div><p>centred</p><table border=1 cellpadding=7><tr><td class=r>cell</td><td>plain</td></tr></table></div>");
    set(doc, "centred", true, CSS.Attribute.WIDTH, "3em");
    assertEquals(StyleConstants.ALIGN_CENTER, attr(doc, "centred", true, StyleConstants.Alignment));
    assertEquals("30", attr(doc, "centred", true, CSS.Attribute.WIDTH).toString());
    Element cell = at(doc, "cell", true).getParentElement();
    EditorConstants sheet = (EditorConstants)doc.getStyleSheet();
    assertEquals(StyleConstants.ALIGN_RIGHT, sheet.getViewAttributes(cell).getAttribute(StyleConstants.Alignment));
    assertEquals("7", sheet.getViewAttributes(cell).getAttribute(CSS.Attribute.PADDING_LEFT).toString());
    assertEquals("7", sheet.getViewAttributes(at(doc, "plain", true).getParentElement()).getAttribute(CSS.Attribute.PADDING_LEFT).toString());
    Element table = cell.getParentElement().getParentElement();
    assertNull(sheet.getViewAttributes(table).getAttribute(StyleConstants.Alignment));
  }

  @Test
  public void documentAndSheetFilterAndCombineAttributes() throws Exception {
    HTMLDocument doc = load("", "<p class='' id=' '>blank</p><p class=k>kept</p>");
    AttributeSet blank = at(doc, "blank", true).getAttributes();
    assertFalse(blank.isDefined(HTML.Attribute.CLASS) || blank.isDefined(HTML.Attribute.ID));
    assertEquals("k", at(doc, "kept", true).getAttributes().getAttribute(HTML.Attribute.CLASS));
    EditorConstants sheet = new EditorConstants();
    SimpleAttributeSet a = new SimpleAttributeSet();
    a.addAttribute("x", "1");
    AttributeSet both = sheet.addAttributes(sheet.getEmptySet(), a);
    both = sheet.addAttribute(both, "y", "2");
    assertEquals(2, both.getAttributeCount());
    assertEquals(0, sheet.getEmptySet().getAttributeCount());
    SimpleAttributeSet other = new SimpleAttributeSet();
    other.addAttribute("y", "3");
    assertEquals(2, sheet.removeAttributes(both, other).getAttributeCount());
    assertEquals("1", sheet.removeAttributes(both, sheet.addAttribute(new SimpleAttributeSet(), "y", "2")).getAttribute("x"));
    assertFalse(both.isDefined("y"));
  }
}
