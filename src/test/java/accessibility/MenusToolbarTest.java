package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.EditorConfig;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.EditorHandle;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.Platform;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/** Menus, toolbar and actions of a running editor (behind the licence: controller and pane made here). */
public class MenusToolbarTest {
    static final String CONFIG = "<editLiveConfig><document><html/></document>"
            + "<menuBar><menu name=\"Format\"><menuItem name=\"color\"/><menuItem name=\"nosuchaction\"/><menuSeparator/>"
            + "<menuItem name=\"orderedlist\"/><menuItem name=\"checkermenu\"/></menu></menuBar>"
            + "<toolbars><toolbar name=\"format\"><toolbarButton name=\"unorderedlist\"/><toolbarSeparator/>"
            + "<toolbarButton name=\"alignleft\"/></toolbar><toolbar name=\"extra\" advanced=\"true\"/></toolbars></editLiveConfig>";
    private EditorController controller;
    private ActionHandler handler;
    private JTextComponent text;
    private EditorHandle handle;

    interface Body {
        void run() throws Exception;
    }

    /** Runs the body on the event thread, as a user's clicks would, passing on its failure. */
    private static void edt(final Body body) throws Exception {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    body.run();
                } catch (final Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (final java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }

    private void open(final String html) throws Exception {
        controller = EditorController.create();
        controller.loadConfigString(CONFIG, new URL("http://127.0.0.1/page.html"), null);
        handle = EditorFactory.create("html", null, controller, false, false, true, null, Platform.CURRENT, controller.eventBus, controller.getConfig());
        handler = controller.getActionHandler();
        final EditorPane pane = controller.getEditorPane();
        pane.setText(html);
        text = pane.getView();
        text.setSize(600, 400);
    }

    private LorvoriaAction action(final String name) {
        return handler.findAction(name).get().getAction();
    }

    private List<Component> menuItems(final String name) {
        final JMenu menu = (JMenu) handler.findAction(name).get().createMenuItem();
        menu.setSelected(true);
        return Arrays.asList(menu.getMenuComponents());
    }

    private static <T extends Component> T find(final Container in, final Class<T> type, final String name) {
        for (final Component c : in.getComponents()) {
            if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                final T found = find((Container) c, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Element tagged(final HTML.Tag tag) {
        final HTMLDocument doc = (HTMLDocument) text.getDocument();
        for (int i = 0; i < doc.getLength(); i++) {
            for (Element e = doc.getCharacterElement(i); e != null; e = e.getParentElement()) {
                if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void menuBarAndToolbarsFromConfigFollowFilters() throws Exception {
        edt(() -> {
            open("<p>one</p>");
            final JMenuBar bar = handler.createMenuBar();
            final JMenu format = bar.getMenu(0);
            assertEquals("Format", format.getText());
            assertEquals(4, format.getMenuComponentCount());
            final List<JToolBar> toolbars = new ToolbarFactoryImpl(null, handler, false, ToolbarStyle.DEFAULT).createToolbars();
            assertEquals(1, toolbars.size());
            assertTrue(toolbars.get(0).getComponent(2) instanceof ActionButton);
            final LorvoriaAction left = action("alignleft");
            assertTrue(left.isEnabled());
            controller.getEditorPane().setEnabled(false);
            controller.eventBus.broadcastSimpleEvent(13);
            assertFalse(left.isEnabled());
            assertFalse(toolbars.get(0).getComponent(2).isEnabled());
            final Container shown = (Container) handle.getComponent().getComponent(0);
            handle.setSize(800, 400);
            handle.doLayout();
            handle.getComponent().doLayout();
            shown.doLayout();
            for (final Component c : shown.getComponents()) {
                assertEquals(c.getPreferredSize(), c.getSize());
            }
        });
    }

    /** Ctrl+Z then Ctrl+Y, each in one step. */
    private void undoRedo(final String undone, final String done) {
        for (final String key : new String[] {"Z", "Y"}) {
            text.getKeymap().getAction(KeyStroke.getKeyStroke(FontPlugin.shortcut(key))).actionPerformed(null);
            assertEquals(key.equals("Z") ? undone : done, com.lorvoria.editlive.common.TextUtil.getContent(controller, false).replace("\n", ""));
        }
    }

    @Test
    public void listButtonsStylesAndCaretState() throws Exception {
        edt(() -> {
            open("<p>one</p><p>two</p>");
            text.select(1, 6);
            final LorvoriaAction bullets = action("unorderedlist");
            bullets.actionPerformed(null);
            undoRedo("<p>one</p><p>two</p>", "<ul><li>one</li><li>two</li></ul>");
            text.setCaretPosition(2);
            assertTrue(bullets.isSelected());
            final AbstractButton square = (AbstractButton) menuItems("unorderedlist").get(4);
            square.doClick();
            undoRedo("<ul><li>one</li><li>two</li></ul>", "<ul style=\"list-style-type: square; \"><li>one</li><li>two</li></ul>");
            text.setCaretPosition(3);
            assertTrue(square.isSelected());
            action("orderedlist").actionPerformed(null);
            assertNull(tagged(HTML.Tag.UL));
            assertNotNull(tagged(HTML.Tag.OL));
            text.setCaretPosition(2);
            assertFalse(bullets.isSelected());
            action("orderedlist").actionPerformed(null);
            undoRedo("<ol><li>one</li><li>two</li></ol>", "<p>one</p><p>two</p>");
            text.setCaretPosition(2);
            bullets.actionPerformed(null);
            undoRedo("<p>one</p><p>two</p>", "<ul><li>one</li></ul><p>two</p>");
        });
    }

    @Test
    public void textAndHighlightColourTheSelection() throws Exception {
        edt(() -> {
            open("<p>one two</p>");
            text.select(1, 4);
            final JPopupMenu palette = ColorPopups.create(action("color")).apply(Unit.VALUE);
            find(palette, AbstractButton.class, "#ff0000").doClick();
            final AttributeSet a = ((HTMLDocument) text.getDocument()).getCharacterElement(2).getAttributes();
            assertEquals(Color.RED, ((HTMLDocument) text.getDocument()).getForeground(a));
            text.select(5, 8);
            find(ColorPopups.create(action("highlightcolor")).apply(Unit.VALUE), AbstractButton.class, "#ffff00").doClick();
            assertEquals("<html><head></head><body><p><span style=\"color: #ff0000; \">one</span> <span style=\"background-color: #ffff00; \">two</span></p></body></html>",
                    text.getText());
        });
    }

    @Test
    public void tableSizePickerInsertsTable() throws Exception {
        edt(() -> {
            open("<p>one</p>");
            final List<TextEvent> events = new ArrayList<TextEvent>();
            controller.eventBus.addListener(events::add);
            final TableSizePanel picker = (TableSizePanel) menuItems("instablewizard").get(0);
            picker.dispatchEvent(new MouseEvent(picker, MouseEvent.MOUSE_RELEASED, 0, 0, 2 * TableSizePanel.CELL + 3, TableSizePanel.CELL + 3, 1, false));
            assertEquals(241, events.get(0).getActionCommand());
            assertEquals(new java.awt.Dimension(3, 2), events.get(0).getExtraObject());
            assertEquals(6, text.getText().split("<td").length - 1);
        });
    }

    @Test
    public void pageWidthAndAlignIndentActOnTheDocument() throws Exception {
        edt(() -> {
            open("<p>one</p>");
            final PageWidthPanel panel = (PageWidthPanel) menuItems("pagewidth").get(0);
            find(panel, JSpinner.class, null).setValue(600);
            find(panel, AbstractButton.class, "px").doClick();
            final javax.swing.text.html.StyleSheet css = ((HTMLDocument) text.getDocument()).getStyleSheet();
            assertEquals("600px", css.getRule("body").getAttribute(CSS.Attribute.WIDTH).toString());
            find(panel, AbstractButton.class, "None").doClick();
            assertEquals("100%", css.getRule("body").getAttribute(CSS.Attribute.WIDTH).toString());
            final List<Component> items = menuItems("alignindentmenu");
            assertEquals(7, items.size());
            text.setCaretPosition(2);
            ((AbstractButton) items.get(1)).doClick();
            ((AbstractButton) items.get(5)).doClick();
            final AttributeSet p = ((HTMLDocument) text.getDocument()).getParagraphElement(2).getAttributes();
            assertEquals("center", p.getAttribute(CSS.Attribute.TEXT_ALIGN).toString());
            assertEquals(ParagraphActions.INDENT_STEP, ParagraphActions.marginLeft(((HTMLDocument) text.getDocument()).getParagraphElement(2)));
        });
    }

    @Test
    public void tableCellWidthsConvertToPercentAndPixels() throws Exception {
        edt(() -> {
            open("<table width=\"400\"><tr><td width=\"100\">a</td><td width=\"300\">b</td></tr></table>");
            final ELJBean bean = new ELJBean();
            bean.getEditor().configure(false, null, null, 600, 400, Optional.<EditorConfig>empty(), controller);
            text.setCaretPosition(tagged(HTML.Tag.TD).getStartOffset());
            new PercentageTableSizingAction(bean, (JTextPane) text).actionPerformed(null);
            final Element row = tagged(HTML.Tag.TR);
            final String first = (String) row.getElement(0).getAttributes().getAttribute(HTML.Attribute.WIDTH);
            final String second = (String) row.getElement(1).getAttributes().getAttribute(HTML.Attribute.WIDTH);
            assertTrue(first.endsWith("%") && second.endsWith("%"));
            final int sum = Integer.parseInt(first.replace("%", "")) + Integer.parseInt(second.replace("%", ""));
            assertTrue(sum > 90 && sum <= 101);
            new PixelTableSizingAction(bean, (JTextPane) text).actionPerformed(null);
            final String pixels = (String) tagged(HTML.Tag.TR).getElement(1).getAttributes().getAttribute(HTML.Attribute.WIDTH);
            assertTrue(Integer.parseInt(pixels) > Integer.parseInt((String) tagged(HTML.Tag.TR).getElement(0).getAttributes().getAttribute(HTML.Attribute.WIDTH)));
            final java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            text.paint(shot.getGraphics());
            for (final String key : new String[] {"Z", "Y"}) {
                text.getKeymap().getAction(KeyStroke.getKeyStroke(FontPlugin.shortcut(key))).actionPerformed(null);
                text.paint(shot.getGraphics());
                assertEquals(key.equals("Z") ? second : pixels, tagged(HTML.Tag.TR).getElement(1).getAttributes().getAttribute(HTML.Attribute.WIDTH));
            }
        });
    }

    private static void key(final ActionComboBox box, final int code) {
        box.getActionMap().get(box.getInputMap().get(KeyStroke.getKeyStroke(code, 0))).actionPerformed(null);
    }

    @Test
    public void styleAndFontCombosPreviewSkipDisabledAndApply() throws Exception {
        edt(() -> {
            open("<p>one</p><p>two</p>");
            controller.getEditorPane().applyStylesheet("h1 { font-size: 24pt } p { font-size: 10pt }");
            controller.eventBus.broadcastEvent(new TextEvent(this, 8, Arrays.asList("p", "h1", "p.note"), 1));
            final ActionComboBox styles = (ActionComboBox) handler.findAction("style").get().createToolbarItem(PlatformContext.current(), ToolbarStyle.DEFAULT);
            assertEquals(5, styles.getItemCount());
            text.setCaretPosition(2);
            key(styles, KeyEvent.VK_END);
            assertEquals("note", tagged(HTML.Tag.P).getAttributes().getAttribute(HTML.Attribute.CLASS));
            key(styles, KeyEvent.VK_UP);
            assertEquals(HTML.Tag.H1, ((HTMLDocument) text.getDocument()).getParagraphElement(2).getAttributes().getAttribute(StyleConstants.NameAttribute));
            assertEquals(HTML.Tag.P, ((HTMLDocument) text.getDocument()).getParagraphElement(6).getAttributes().getAttribute(StyleConstants.NameAttribute));
            for (final String key : new String[] {"Z", "Y"}) { // a pick undoes and redoes in one step
                text.getKeymap().getAction(KeyStroke.getKeyStroke(FontPlugin.shortcut(key))).actionPerformed(null);
                assertEquals(key.equals("Z") ? "<p class=\"note\">one</p><p>two</p>" : "<h1>one</h1><p>two</p>",
                        com.lorvoria.editlive.common.TextUtil.getContent(controller, false).replace("\n", ""));
            }
            assertEquals(2, styles.getSelectedIndex());
            final javax.swing.JList list = new javax.swing.JList();
            final Component h1 = styles.getRenderer().getListCellRendererComponent(list, styles.getItemAt(2), 2, false, false);
            final Component p = styles.getRenderer().getListCellRendererComponent(list, styles.getItemAt(1), 1, false, false);
            assertTrue(find((Container) h1, javax.swing.JLabel.class, null).getFont().getSize() > find((Container) p, javax.swing.JLabel.class, null).getFont().getSize());
            final ActionComboBox fonts = (ActionComboBox) handler.findAction("font").get().createToolbarItem(PlatformContext.current(), ToolbarStyle.DEFAULT);
            assertEquals(StyleActions.FAMILIES.length, fonts.getItemCount());
            text.select(1, 3);
            fonts.setSelectedIndex(2);
            assertEquals("Monospaced", ((HTMLDocument) text.getDocument()).getFont(((HTMLDocument) text.getDocument()).getCharacterElement(2).getAttributes()).getFamily());
        });
    }

    @Test
    public void comboModelReportsItsLastRow() {
        final LorvoriaAction action = new LorvoriaAction("style") {
            @Override
            public List<LorvoriaAction> getSubItems() {
                return Arrays.asList(new LorvoriaAction("a"), new LorvoriaAction("b"));
            }
        };
        final ActionComboBoxModel model = new ActionComboBoxModel(action);
        final int[] last = new int[1];
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(final ListDataEvent e) {
            }

            public void intervalRemoved(final ListDataEvent e) {
            }

            public void contentsChanged(final ListDataEvent e) {
                last[0] = e.getIndex1();
            }
        });
        action.setSelected(true);
        assertEquals(1, last[0]);
        final ActionComboBox box = new ActionComboBox(); // no sub-item selected: the shown value is null
        box.setModel(model);
        box.setSize(120, 24);
        box.paint(new java.awt.image.BufferedImage(120, 24, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
        assertNull(box.getSelectedItem());
    }

    @Test
    public void equalComponentKeysFindEachOther() {
        final Component label = new javax.swing.JLabel();
        assertTrue(new java.util.HashSet<ComponentKey>(Arrays.asList(ComponentKey.of(2, label))).contains(ComponentKey.of(2, label)));
    }

    @Test
    public void checkerAndHelpMenusLeaveOutUndefinedActions() throws Exception {
        edt(() -> {
            open("<p>one</p>");
            handler.register("WordCount", ActionHolders.forAction(new LorvoriaAction("words")));
            handler.register("showHelp", ActionHolders.forAction(new LorvoriaAction("help")));
            final List<List<String>> sections = Arrays.asList(Arrays.asList("Spelling", "BackgroundSpellChecking"), Arrays.asList("BrokenHyperlinkReport"),
                    Arrays.asList("Accessibility", "AccessibilityAsYouType"), Arrays.asList("WordCount"));
            int defined = 0;
            int shown = 0;
            for (final List<String> section : sections) {
                final int found = handler.getItems(section.toArray(new String[0])).size();
                defined += found;
                shown += found > 0 ? 1 : 0;
            }
            assertEquals(defined + shown - 1, menuItems("checkermenu").size());
            assertEquals(handler.getItems("showHelp", "eljAboutELJ", "enableDebug").size(), menuItems("helpmenu").size());
            assertFalse(handler.findAction("nosuchaction").isPresent());
        });
    }
}
