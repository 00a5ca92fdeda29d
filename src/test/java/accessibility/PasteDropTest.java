package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.ElementUtils;
import com.lorvoria.editlive.common.TextUtil;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.Platform;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.TransferHandler;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

public class PasteDropTest {
    private EditableTextComponent editor;
    private EditorController controller;

    /** A running editor behind the licence: controller and pane made here, settings on the config's root. */
    private void open(final String settings, final String html) throws Exception {
        controller = EditorController.create();
        controller.loadConfigString("<editLiveConfig " + settings + "><document><html/></document></editLiveConfig>",
            new URL("http://127.0.0.1/page.html"), null);
        EditorFactory.create("html", null, controller, false, false, true, null, Platform.CURRENT, controller.eventBus, controller.getConfig());
        controller.getEditorPane().setText(html);
        editor = controller.getEditorPane().getEditableComponent();
    }

    private void paste(final Transferable data) {
        assertTrue(editor.getTransferHandler().importData(new TransferHandler.TransferSupport(editor, data)));
    }

    private String text() throws BadLocationException {
        return editor.getDocument().getText(0, editor.getDocument().getLength());
    }

    /** The body as the editor writes it, without its line breaks and indents. */
    private String html() {
        return TextUtil.getContent(controller, true).replaceAll("\n\\s*", "");
    }

    private Element cell(final String text) throws BadLocationException {
        return ElementUtils.getCell(((HTMLDocument) editor.getDocument()).getParagraphElement(text().indexOf(text)));
    }

    private int count(final Element e, final HTML.Tag tag) {
        int n = ElementUtils.getTag(e) == tag ? 1 : 0;
        for (int i = 0; i < e.getElementCount(); i++) {
            n += count(e.getElement(i), tag);
        }
        return n;
    }

    @Test
    public void plainTextBecomesEscapedParagraphs() throws Exception {
        open("", "<p>xx</p>");
        editor.setCaretPosition(2);
        paste(new StringSelection(" one line "));
        assertEquals("<p>x one line x</p>", html());
        paste(new StringSelection("a < b\n\nnext"));
        assertEquals("<p>x one line x</p><p>a &lt; b</p><p>next</p>", html());
        assertEquals("\nx one line x\na < b\nnext", text()); // no empty paragraph left after the last one
        controller.getEditorPane().getUndoManager().undo();
        assertEquals("\nx one line x", text()); // one undo takes the whole paste back
    }

    @Test
    public void webHtmlKeepsItsClassRules() throws Exception {
        open("", "<p></p>");
        paste(data("text/html;class=java.lang.String", "<html><head><style>p.note { color: red }</style></head><body>"
            + "<!--StartFragment--><p class=note>Hi</p><!--EndFragment--></body></html>"));
        assertTrue(text().contains("Hi"));
        assertNotNull(((HTMLDocument) editor.getDocument()).getStyleSheet().getRule("p.note").getAttribute(CSS.Attribute.COLOR));
    }

    @Test
    public void officeMarkupIsCleanedAndItsRulesAdded() throws Exception {
        open("", "<p></p>");
        paste(data("text/html;class=java.lang.String", "<html xmlns:o=\"urn:schemas-microsoft-com:office:office\"><head><style>"
            + "<!-- p.MsoNormal {mso-style-parent:\"\"; color: blue} --></style></head><body><p class=MsoNormal>"
            + "<![if !supportLists]>*<![endif]>Item<o:p></o:p></p></body></html>"));
        paste(data("text/html;class=java.lang.String", "<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\"><head><style>"
            + ".xl65 {mso-number-format:General; font-weight: 700}</style></head><body><table><col width=64>"
            + "<tr><td class=xl65 x:num>12</td></tr></table></body></html>"));
        assertFalse(text().contains("*"));
        assertTrue(text().contains("Item") && text().contains("12"));
        final AttributeSet word = ((HTMLDocument) editor.getDocument()).getStyleSheet().getRule("p.msonormal");
        assertNotNull(word.getAttribute(CSS.Attribute.COLOR));
        assertNotNull(((HTMLDocument) editor.getDocument()).getStyleSheet().getRule("td.xl65").getAttribute(CSS.Attribute.FONT_WEIGHT));
    }

    @Test
    public void bareListItemIsWrappedOutsideAList() throws Exception {
        open("", "<p>x</p>");
        paste(data("text/html;class=java.lang.String", "<li>one</li>"));
        assertEquals("<p>x</p><ul><li>one</li></ul>", html());
    }

    @Test
    public void listItemsGoAfterTheCaretsItem() throws Exception {
        open("", "<ul><li>one</li><li>two</li></ul>");
        editor.setCaretPosition(text().indexOf("one") + 1);
        paste(data("text/html;class=java.lang.String", "<li>gamma</li>"));
        assertEquals("<ul><li>one</li><li>gamma</li><li>two</li></ul>", html());
        editor.setCaretPosition(editor.getDocument().getLength());
        paste(data("text/html;class=java.lang.String", "<li>delta</li>"));
        assertEquals("\none\ngamma\ntwo\ndelta", text()); // no empty item left after the last one
    }

    @Test
    public void imageFilesAndImagesBecomeImgElements() throws Exception {
        open("", "<p>xx</p>");
        final File png = File.createTempFile("drop", ".png");
        final File txt = File.createTempFile("doc", ".txt");
        png.deleteOnExit();
        txt.deleteOnExit();
        editor.setCaretPosition(2);
        paste(data(DataFlavor.javaFileListFlavor.getMimeType(), Arrays.asList(png, txt)));
        final String files = "<img src=\"" + png.toURI() + "\" alt=\"" + png.getName() + "\"><a href=\"" + txt.toURI() + "\">" + txt.getName() + "</a>";
        assertEquals("<p>x" + files + "x</p>", html());
        editor.setCaretPosition(text().lastIndexOf('x'));
        paste(data(DataFlavor.imageFlavor.getMimeType(), new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB)));
        assertTrue(html(), html().matches("<p>x\\Q" + files + "\\E<img src=\"file:[^\"]*/pasted[^\"]*\\.png\" alt=\"[^\"]*\">x</p>"));
    }

    @Test
    public void tablesPasteAsRowsColumnsAndAtSelectedCells() throws Exception {
        open("", "<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>");
        final String html = "text/html;class=java.lang.String";
        editor.setCaretPosition(text().indexOf('a'));
        paste(data(html, "<table><tr><td>x</td><td>y</td></tr></table>"));
        assertTrue(text().contains("x\ny\na\nb\nc\nd"));
        editor.setCaretPosition(text().indexOf('a'));
        paste(data(html, "<table><tr><td>p</td></tr><tr><td>q</td></tr></table>"));
        assertTrue(text().contains("p\nx\ny\nq\na\nb\n\nc\nd"));
        editor.getTableCaret().selectCells(new HashSet<Element>(Arrays.asList(cell("b"), cell("d"))));
        paste(data(html, "<table><tr><td>Z</td></tr></table>"));
        assertTrue(text().contains("q\na\nZ\n\nc\nd"));
        assertEquals(1, count(editor.getDocument().getDefaultRootElement(), HTML.Tag.TABLE));
        editor.setCaretPosition(text().indexOf('c'));
        paste(data(html, "<table><tr><td>1</td><td>2</td></tr></table>"));
        editor.getTableCaret().selectCells(Collections.singleton(cell("d")));
        paste(data(html, "<table><tr><td>W</td></tr></table>"));
        // a row of the wrong width goes into the caret's cell, a table into the one selected cell
        assertEquals("<table><tr><td>p</td><td>x</td><td>y</td></tr><tr><td>q</td><td>a</td><td>Z</td></tr><tr><td></td>"
            + "<td>c<table><tr><td>1</td><td>2</td></tr></table></td><td><table><tr><td>W</td></tr></table></td></tr></table>", html());
    }

    @Test
    public void flavorsFollowTheGivenOrder() throws Exception {
        open("", "<p></p>");
        final DataFlavor plain = new DataFlavor("text/plain;class=java.lang.String");
        final DataFlavor html = new DataFlavor("text/html;class=java.lang.String");
        final DataFlavor own = new DataFlavor("x-editlive/html;class=java.lang.String");
        final DataFlavor stream = new DataFlavor("text/plain;class=java.io.InputStream");
        assertEquals(own, choose(SelectionMode.PASTE, plain, html, own));
        assertEquals(html, choose(SelectionMode.PASTE, plain, html));
        assertEquals(plain, choose(SelectionMode.PASTE, stream, plain));
        assertEquals(DataFlavor.imageFlavor, choose(SelectionMode.PASTE, plain, DataFlavor.javaFileListFlavor, DataFlavor.imageFlavor));
        assertEquals(stream, choose(SelectionMode.PASTE, DataFlavor.imageFlavor, stream));
        assertEquals(DataFlavor.imageFlavor, choose(SelectionMode.DROP, stream, DataFlavor.imageFlavor));
        final DataFlavor whole = new DataFlavor("x-editlive/html;document=all;class=java.lang.String");
        assertEquals(whole, choose(SelectionMode.DOCUMENT, new DataFlavor("x-editlive/html;document=selection;class=java.lang.String"), whole));
    }

    @Test
    public void emptyPlainTextOfHtmlPastesNothing() throws Exception {
        open("htmlImport=\"plain_text\"", "<p>keep</p>");
        final Map<String, Object> both = new LinkedHashMap<String, Object>();
        both.put("text/html;class=java.lang.String", "<p><img src=\"x.png\"></p>");
        both.put("text/plain;class=java.lang.String", "");
        paste(data(both));
        assertEquals(text().trim(), "keep");
    }

    @Test
    public void plainTextModeJoinsTheCaretsParagraph() throws Exception {
        open("htmlImport=\"plain_text\"", "<p>keep</p>");
        editor.setCaretPosition(3);
        final Map<String, Object> both = new LinkedHashMap<String, Object>();
        both.put("text/html;class=java.lang.String", "<p><b>rich</b></p>");
        both.put("text/plain;class=java.lang.String", "plain");
        paste(data(both));
        assertEquals("<p>keplainep</p>", html());
    }

    private DataFlavor choose(final SelectionMode mode, final DataFlavor... flavors) {
        return new FlavorSelector(Arrays.asList(flavors), editor, mode).getFlavor();
    }

    private static Transferable data(final String mime, final Object value) throws ClassNotFoundException {
        return data(Collections.singletonMap(mime, value));
    }

    private static Transferable data(final Map<String, Object> values) throws ClassNotFoundException {
        final Map<DataFlavor, Object> byFlavor = new LinkedHashMap<DataFlavor, Object>();
        for (final Map.Entry<String, Object> value : values.entrySet()) {
            byFlavor.put(new DataFlavor(value.getKey()), value.getValue());
        }
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return byFlavor.keySet().toArray(new DataFlavor[0]);
            }

            public boolean isDataFlavorSupported(final DataFlavor flavor) {
                return byFlavor.containsKey(flavor);
            }

            public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
                if (!byFlavor.containsKey(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return byFlavor.get(flavor);
            }
        };
    }
}
