package com.lorvoria.editlive.java2.editor;

import static org.junit.Assert.*;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.ElementUtils;
import com.lorvoria.editlive.common.Entry;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.common.TextUtil;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.junit.Before;
import org.junit.Test;

/** The editor core behind the licence: controller, configuration, EditorFactory.create as the applet calls it. */
public class EditorCoreTest {
  private EditorController controller;
  private EditorPane pane;
  private EditorHandle handle;
  private final List<TextEvent> events = new ArrayList<TextEvent>();

  @Before
  public void build() throws Exception {
    controller = EditorController.create();
    controller.loadConfigString("<editLiveForJava><document><html dir='rtl'><head><style>p.intro{color:red}</style>"
        + "</head><body></body></html></document></editLiveForJava>", new URL("file:///tmp/page.html"), null);
    controller.eventBus.addListener(new EventListener() {
      public void raiseEvent(TextEvent e) {
        events.add(e);
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        handle = EditorFactory.create("", "", controller, true, false, true, null, Platform.CURRENT, controller.eventBus,
            controller.getConfig());
      }
    });
    pane = controller.getEditorPane();
  }

  private String text() throws Exception {
    return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
  }

  private boolean sawEvent(int command) {
    for (TextEvent e : events) {
      if (e.getActionCommand() == command) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void typingAndEnterKeepTheTypingStyle() throws Exception {
    pane.setText("<html><body><p>ab</p></body></html>");
    pane.getTextComponent().setCaretPosition(2);
    pane.getTextComponent().replaceSelection("x");
    StyleConstants.setBold(pane.getTextComponent().getInputAttributes(), true);
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    pane.getTextComponent().getKeymap().getAction(enter).actionPerformed(new ActionEvent(pane.getTextComponent(), 0, ""));
    assertNotNull(pane.getTextComponent().getInputAttributes().getAttribute(CSS.Attribute.FONT_WEIGHT));
    assertEquals(2, text().split("\n").length);
    assertEquals("axb", text().replace("\n", ""));
    // No spelling engine on the class path: the load fails, is logged, and the editor goes on without spelling.
    pane.setSpellerLoader(com.lorvoria.editlive.spelling.SpellerLoader.DEFAULT);
    assertFalse(pane.getTextComponent().getSpellChecker().isPresent());
  }

  @Test
  public void shortcutBoldItalicUnderlineAreDrawnAndWritten() throws Exception {
    pane.setText("<html><body><p>abc</p></body></html>");
    int b = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf('b');
    pane.getTextComponent().select(b, b + 1);
    for (int key : new int[] {KeyEvent.VK_B, KeyEvent.VK_I, KeyEvent.VK_U}) {
      pane.getTextComponent().getKeymap().getAction(KeyStroke.getKeyStroke(key, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()))
          .actionPerformed(new ActionEvent(pane.getTextComponent(), 0, ""));
    }
    EditorConstants sheet = (EditorConstants) pane.getDocument().getStyleSheet();
    assertEquals(java.awt.Font.BOLD | java.awt.Font.ITALIC,
        sheet.getFont(sheet.getViewAttributes(pane.getDocument().getCharacterElement(b))).getStyle());
    assertEquals("<p>a<span style=\"font-weight: bold; font-style: italic; text-decoration: underline; \">b</span>c</p>",
        TextUtil.getContent(controller, false));
    // typed key by key on the event thread, as the caret and typing style follow it: each run joins, bold off writes no style
    SwingUtilities.invokeAndWait(() -> {
      pane.setText("<html><body><p></p></body></html>");
      pane.getTextComponent().setCaretPosition(pane.getDocument().getLength());
      for (String typed : new String[] {"Start plain ", "Bold", " end"}) {
        for (char c : typed.toCharArray()) {
          pane.getTextComponent().replaceSelection(String.valueOf(c));
        }
        pane.getTextComponent().getKeymap().getAction(KeyStroke.getKeyStroke(KeyEvent.VK_B, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()))
            .actionPerformed(new ActionEvent(pane.getTextComponent(), 0, ""));
      }
    });
    assertEquals("<p>Start plain <span style=\"font-weight: bold; \">Bold</span> end</p>", TextUtil.getContent(controller, false));
    assertEquals(4, pane.getDocument().getParagraphElement(1).getElementCount());
  }

  @Test
  public void parsedHtmlKeepsHeadStyleAndGetsTheDirection() throws Exception {
    pane.setText("<html><head><title>T</title><style>p.a{color:blue}</style></head><body><p class=a>x</p></body></html>");
    Element body = ElementUtils.findDescendant(HTML.Tag.BODY,
        pane.getDocument().getDefaultRootElement());
    assertEquals("rtl", body.getAttributes().getAttribute(HTML.Attribute.DIR));
    assertNotNull(pane.getDocument().getStyleSheet().getRule("p.a"));
    assertEquals("T", pane.getDocument().getProperty(Document.TitleProperty));
    pane.setText("<html><body"); // a body tag that is never closed gets no direction
  }

  @Test
  public void hoveredEmbeddedObjectExitsWhenThePointerLeaves() throws Exception {
    final List<String> seen = new ArrayList<String>();
    class Embedded extends View implements accessibility.MouseTarget {
      Embedded() { super(null); }
      public void paint(java.awt.Graphics g, java.awt.Shape a) { }
      public float getPreferredSpan(int axis) { return 0; }
      public java.awt.Shape modelToView(int pos, java.awt.Shape a, Position.Bias b) { return a; }
      public int viewToModel(float x, float y, java.awt.Shape a, Position.Bias[] b) { return 0; }
      public void mouseClicked(MouseEvent e) { }
      public void mousePressed(MouseEvent e) { }
      public void mouseReleased(MouseEvent e) { }
      public void mouseEntered(MouseEvent e) { seen.add("enter"); }
      public void mouseExited(MouseEvent e) { seen.add("exit"); }
    }
    final Embedded embedded = new Embedded();
    final accessibility.EditableTextComponent text = pane.getTextComponent();
    SwingUtilities.invokeAndWait(() -> {
      text.setSize(200, 100);
      text.setUI(new javax.swing.plaf.basic.BasicTextPaneUI() { // the object's view fills the text
        public View getRootView(JTextComponent c) { return embedded; }
      });
      MouseDispatcher dispatcher = pane.createHandler();
      dispatcher.mouseMoved(new MouseEvent(text, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false)); // over the object
      dispatcher.mouseExited(new MouseEvent(text, MouseEvent.MOUSE_EXITED, 0, 0, -1, 10, 0, false)); // out at the left edge
      dispatcher.mouseMoved(new MouseEvent(text, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false)); // back over it
    });
    assertEquals(Arrays.asList("enter", "exit", "enter"), seen);
  }

  @Test
  public void writerWritesXhtmlRules() throws Exception {
    pane.setText("<html><body><p>a b <a href=\"<%= x %>?a=1&b=2\">l</a> <img src=\"<?php echo 1; ?>\"></p></body></html>");
    pane.getDocument().setBase(new URL("file:///tmp/x/"));
    int b = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(" b");
    pane.getDocument().insertString(b, " ", pane.getDocument().getCharacterElement(b).getAttributes());
    String html = EditorHtmlWriter.getElementHtml(pane.getDocument(), pane.getDocument().getDefaultRootElement());
    assertTrue(html, html.contains("&#38;"));
    assertTrue(html, html.contains("&#160;"));
    assertTrue(html, html.contains("<%= x %>") && html.contains("<?php echo 1; ?>"));
    assertTrue(html, html.contains("<base href=\"file:/tmp/x/\""));
    pane.setText("<html><body><form><img alt=\"x <?\"><select name=s><option>a &amp; b</option></select>"
        + "<textarea name=t>c &lt;/textarea&gt; &amp; d</textarea></form></body></html>");
    html = EditorHtmlWriter.getElementHtml(pane.getDocument(), pane.getDocument().getDefaultRootElement());
    assertTrue(html, html.contains("alt=\"x &#60;?\"") && html.contains("<option>a &amp; b"));
    assertTrue(html, html.contains("c &lt;/textarea&gt; &amp; d"));
  }

  @Test
  public void editsAreUndoableAndTransactionsUndoAsOne() throws Exception {
    pane.setText("<html><body><p>abc</p></body></html>");
    int at = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("abc");
    DocumentModifier modifier = pane.getDocumentModifier();
    modifier.insertString(at + 1, pane.getDocument().getCharacterElement(1).getAttributes(), "XY");
    assertEquals("aXYbc", text());
    pane.getUndoManager().undo();
    assertEquals("abc", text());
    Element p = pane.getDocument().getParagraphElement(1);
    modifier.startElementPropertiesTransaction();
    SimpleAttributeSet a = new SimpleAttributeSet();
    a.addAttribute(HTML.Attribute.ALIGN, "right");
    modifier.setElementAttributes(p, a, Collections.emptyList());
    a = new SimpleAttributeSet();
    a.addAttribute(HTML.Attribute.ID, "x");
    modifier.setElementAttributes(p, a, Collections.emptyList());
    modifier.endElementPropertiesTransaction();
    assertEquals("x", p.getAttributes().getAttribute(HTML.Attribute.ID));
    pane.getUndoManager().undo();
    assertNull(p.getAttributes().getAttribute(HTML.Attribute.ID));
    assertNull(p.getAttributes().getAttribute(HTML.Attribute.ALIGN));
    EditorDocumentModifier m = (EditorDocumentModifier) modifier;
    m.insertParagraphAt(p.getStartOffset(), p.getParentElement());
    pane.getTextComponent().setCaretPosition(m.getPlaceholderElement().getStartOffset());
    for (KeyListener k : pane.getTextComponent().getKeyListeners()) {
      k.keyPressed(new KeyEvent(pane.getTextComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    }
    assertNull(m.getPlaceholderElement());
    pane.getUndoManager().undo();
    pane.setReadOnly(true);
    modifier.insertString(at + 1, pane.getDocument().getCharacterElement(at).getAttributes(), "Z");
    assertEquals("abc", text());
  }

  @Test
  public void panelMovesToAFrameAndBackWithItsContent() throws Exception {
    pane.setText("<html><body><p>kept</p></body></html>");
    JPanel applet = new JPanel();
    applet.add(handle);
    JFrame frame = new JFrame();
    frame.getContentPane().add(handle);
    handle.refresh();
    assertSame(frame.getContentPane(), handle.getParent());
    applet.add(handle);
    handle.refresh();
    frame.dispose();
    assertEquals("kept", text());
  }

  @Test
  public void ctrlTabAndCtrlShiftTabRaiseTheirEventAndLeaveTheEditor() throws Exception {
    final JTextField before = new JTextField(), after = new JTextField();
    final JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      frame.add(before, java.awt.BorderLayout.NORTH);
      handle.getComponent().add(new JTextField()); // a toolbar item, which Ctrl+Shift+Tab passes over
      frame.add(handle);
      frame.add(after, java.awt.BorderLayout.SOUTH);
      frame.setSize(400, 300);
      frame.setVisible(true);
    });
    int base = accessibility.ComponentUnwrapper.getModifierMask(KeyModifiers.BASE);
    for (java.awt.Component target : new java.awt.Component[] {after, before}) {
      SwingUtilities.invokeAndWait(() -> pane.getTextComponent().requestFocusInWindow());
      assertTrue(focused(pane.getTextComponent()));
      SwingUtilities.invokeAndWait(() -> {
        events.clear();
        pane.getTextComponent().dispatchEvent(new KeyEvent(pane.getTextComponent(), KeyEvent.KEY_PRESSED, 0,
            base | (target == before ? InputEvent.SHIFT_MASK : 0), KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
        assertEquals(339, events.get(0).getActionCommand());
        assertEquals(target == after, events.get(0).getExtraObject());
      });
      assertTrue(focused(target));
    }
    frame.dispose();
  }

  private static boolean focused(java.awt.Component c) throws Exception {
    for (int i = 0; i < 100 && !c.isFocusOwner(); i++) {
      Thread.sleep(25);
    }
    return c.isFocusOwner();
  }

  @Test
  public void focusKeysStyleNamesAndCustomTagsAreBroadcast() throws Exception {
    pane.setText("<html><body><p class=intro>x</p></body></html>");
    int base = accessibility.ComponentUnwrapper.getModifierMask(KeyModifiers.BASE);
    pane.getTextComponent().getKeymap().getAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, base))
        .actionPerformed(new ActionEvent(pane, 0, ""));
    assertTrue(sawEvent(339));
    assertTrue(sawEvent(8));
    events.clear();
    controller.getCustomTagController().getCustomViews().put(HTML.Tag.SPAN, new Entry(0));
    new CustomTagNotifier(accessibility.PluginRegistry.create(controller.eventBus, Collections.<accessibility.EditorPlugin>emptyList()),
        controller.getCustomTagController(), pane.getTextComponent(), controller.eventBus, new accessibility.DocumentState())
        .getRefreshCallback().run();
    assertTrue(sawEvent(114));
  }
}
