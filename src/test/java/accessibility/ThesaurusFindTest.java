package accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.java2.editor.EditorFactory;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.Platform;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.java2.editor.operation.AccessCheckOperation;
import com.lorvoria.editlive.java2.editor.operation.Operation;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Thesaurus, find and replace, bookmarks, section properties, caret and typing helpers. */
public class ThesaurusFindTest
{
    private static final String WORDS = "happy: glad (pleased), cheerful, content\nsad: unhappy\n";

    /** Behind the licence: the engine is loaded from a source here, as the refused verify never allows. */
    @BeforeClass
    public static void loadThesaurus() throws Exception
    {
        new Thesaurus().load(new ThesaurusSource[] {new StreamThesaurusSource(new ByteArrayInputStream(WORDS.getBytes(StandardCharsets.UTF_8)))});
    }

    static EditableTextComponent editor(String text, int caret)
    {
        EditableTextComponent editor = EditableTextComponent.create(ParagraphModel.create(null, null, null, null), null, null, null, null, null);
        editor.setText(text);
        editor.setCaretPosition(caret);
        return editor;
    }

    static <T extends Component> T find(Container root, Class<T> type, String text)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && (text == null || text.equals(c.getName()) || text.equals(c instanceof JLabel ? ((JLabel)c).getText() : c instanceof AbstractButton ? ((AbstractButton)c).getText() : null))) return type.cast(c);
            T found = c instanceof Container ? find((Container)c, type, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    static void click(Component c)
    {
        for (MouseListener l : c.getMouseListeners()) l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    @Test
    public void thesaurusDialogBrowsesSearchesAndInsertsTheChosenWord()
    {
        EditableTextComponent editor = editor("I am happy today", 7);
        ThesaurusDialog dialog = ThesaurusDialog.create(editor, SelectWordAction.wordAtCaret(editor), new SuggestionInserter(editor));
        JTextField search = find(dialog.getContentPane(), JTextField.class, "searchTextField");
        assertEquals("happy", search.getText());
        assertTrue(find(dialog.getContentPane(), JLabel.class, "pleased") != null);
        click(find(dialog.getContentPane(), JLabel.class, "cheerful"));
        assertEquals("cheerful", search.getText());
        // the reverse lookup of a synonym leads back to its headword
        assertTrue(find(dialog.getContentPane(), JLabel.class, "happy") != null);
        JButton back = (JButton)((Container)find(dialog.getContentPane(), NavigationPanel.class, null)).getComponent(0);
        back.doClick();
        assertEquals("happy", search.getText());
        search.setText("zzz");
        find(dialog.getContentPane(), JButton.class, MessageBundle.get(1446)).doClick();
        assertTrue(find(dialog.getContentPane(), JLabel.class, ThesaurusLookup.EMPTY_PLACEHOLDER) != null);
        search.setText("happy");
        find(dialog.getContentPane(), JButton.class, MessageBundle.get(1446)).doClick();
        find(dialog.getContentPane(), JButton.class, "insertWord").doClick();
        assertEquals("I am glad today", editor.getText());
        assertFalse(dialog.isDisplayable());
    }

    @Test
    public void thesaurusZipLoadEndsAtTheLicenceRefusal() throws Exception
    {
        File zip = File.createTempFile("thesaurus", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            out.putNextEntry(new ZipEntry("thesaurus.tth"));
            out.write("big: large, huge\n".getBytes(StandardCharsets.UTF_8));
        }
        OptionalResult<Thesaurus> result = ThesaurusRegistry.getInstance().load(zip);
        assertFalse(result.getValue().isPresent());
        List<String> log = result.getLog();
        assertEquals("Unable to intialise Thesaurus.", log.get(log.size() - 1));
        assertTrue(log.toString().contains("licence"));
        assertTrue(Thesaurus.getInstance().lookup("big").isEmpty());
    }

    @Test
    public void zipEntriesFallBackFromCthToTth() throws Exception
    {
        File zip = File.createTempFile("thesaurus", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            out.putNextEntry(new ZipEntry("thesaurus.tth"));
            out.write("big: large, huge\n".getBytes(StandardCharsets.UTF_8));
        }
        FieldMapper<java.io.InputStream, LoggedOptional<ThesaurusSource>> toFile = in -> TempFiles.fromStream(in).map(f -> (ThesaurusSource)new FileThesaurusSource(f.getPath()));
        LoggedOptional<ThesaurusSource> source = ZipSupport.withZipFile(zip, zf -> Mappers.firstSuccessful(new ZipThesaurusLoader(zf, "thesaurus.cth", toFile), new ZipThesaurusLoader(zf, "thesaurus.tth", toFile)).apply(zf));
        assertTrue(source.getLog().contains("Could not load thesaurus from zip entry: thesaurus.cth"));
        Thesaurus thesaurus = new Thesaurus();
        thesaurus.load(new ThesaurusSource[] {source.getValue().get()});
        assertEquals("[large, huge]", thesaurus.lookup("Big").toString());
        assertEquals("[big]", thesaurus.reverseLookup("huge").toString());
        loadThesaurus();
    }

    @Test
    public void lookupsAlternateDirectionAndNeverComeBackEmpty()
    {
        List<ThesaurusEntry> forward = ThesaurusLookup.lookup(new ThesaurusEntry("happy", false));
        assertEquals("glad (pleased)", forward.get(0).toString());
        assertTrue(forward.get(0).isReverse());
        assertEquals("[happy]", ThesaurusLookup.lookup(forward.get(0)).toString());
        assertEquals(ThesaurusLookup.EMPTY_PLACEHOLDER, ThesaurusLookup.lookup(new ThesaurusEntry("zzz", false)).get(0).toString());
    }

    @Test
    public void bookmarkDialogListsNamesAndSanitisesInput()
    {
        EditableTextComponent editor = editor("", 0);
        editor.setContentType("text/html");
        editor.setText("<html><body><p><a name=\"top\">Top</a> text</p></body></html>");
        BookmarkDialog dialog = new BookmarkDialog(editor, "my mark!");
        assertEquals("my_mark", dialog.getText());
        assertEquals("top", ((javax.swing.JList<?>)find(dialog.getContentPane(), javax.swing.JList.class, null)).getModel().getElementAt(0));
        JTextField field = find(dialog.getContentPane(), JTextField.class, "bookmarkText");
        field.setText("");
        field.replaceSelection("a<b>\"c");
        assertEquals("abc", dialog.getText());
        dialog.dispose();
    }

    @Test
    public void bookmarkJoinsTheParagraphAtTheCaret() throws Exception
    {
        open("<p>alpha beta gamma</p>");
        text.setCaretPosition(offsetOf("beta"));
        EventDispatcher.invoke(new Task() {
            @Override
            public void run()
            {
                controller.getActionHandler().findAction("bookmark").get().getAction().actionPerformed(null);
                for (Window w : Window.getWindows())
                {
                    if (w instanceof BookmarkDialog && w.isShowing())
                    {
                        find((Container)w, JTextField.class, "bookmarkText").setText("b1");
                        find((Container)w, JButton.class, "okBtn").doClick();
                    }
                }
            }
        });
        assertEquals("<body><p>alpha <a name=\"b1\"></a>beta gamma</p></body>", com.lorvoria.editlive.common.TextUtil.getBodyText(controller).replaceAll("\n\\s*", ""));
    }

    @Test
    public void typingKeysStartTypingButMovesAndShortcutsDoNot()
    {
        final int[] started = {0};
        TypingKeyListener listener = new TypingKeyListener(() -> started[0]++);
        JTextField source = new JTextField();
        listener.keyPressed(new java.awt.event.KeyEvent(source, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_A, 'a'));
        listener.keyPressed(new java.awt.event.KeyEvent(source, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_LEFT, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        listener.keyPressed(new java.awt.event.KeyEvent(source, java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_C, 'c'));
        assertEquals(1, started[0]);
    }
    private EditorController controller;
    private EditorPane pane;
    private EditableTextComponent text;

    /** Behind the licence: the controller and the pane are made here. */
    private void open(String html) throws Exception
    {
        controller = EditorController.create();
        controller.loadConfigString("<editLiveConfig><document><html/></document></editLiveConfig>", new URL("http://127.0.0.1/page.html"), null);
        EditorFactory.create("html", null, controller, false, false, true, null, Platform.CURRENT, controller.eventBus, controller.getConfig());
        pane = controller.getEditorPane();
        pane.setText(html);
        text = pane.getTextComponent();
        text.setSize(600, 400);
    }

    private int offsetOf(String word)
    {
        return textOf().indexOf(word);
    }

    private String textOf()
    {
        try
        {
            return text.getDocument().getText(0, text.getDocument().getLength());
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** Closes each message box shown while the task runs; gives their messages. */
    private static List<String> answeringMessages(Runnable task)
    {
        final List<String> messages = new ArrayList<String>();
        javax.swing.Timer timer = new javax.swing.Timer(50, e -> {
            for (Window w : Window.getWindows())
            {
                JOptionPane option = w.isShowing() && w instanceof javax.swing.JDialog ? find((Container)w, JOptionPane.class, null) : null;
                if (option != null)
                {
                    messages.add(String.valueOf(option.getMessage()));
                    w.dispose();
                }
            }
        });
        timer.start();
        // On the event thread, so the editor's views are not laid out from two threads at once;
        // the timer still fires while a message box runs its modal loop there.
        EventDispatcher.invoke(new Task() {
            @Override
            public void run()
            {
                task.run();
            }
        });
        timer.stop();
        return messages;
    }

    @Test
    public void synonymSubmenuReplacesTheWordAtTheCaret() throws Exception
    {
        open("<p>I am happy today</p>");
        text.setCaretPosition(offsetOf("happy") + 2);
        ActionHandler handler = controller.getActionHandler();
        List<LorvoriaAction> items = handler.findAction("synonyms").get().getAction().getSubItems();
        assertEquals(4, items.size());
        assertEquals(Messages.getString(1450), items.get(3).getValue("Name"));
        items.get(1).actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "cheerful"));
        assertTrue(textOf().contains("I am cheerful today"));
    }

    @Test
    public void findNextReplaceAndReplaceAll() throws Exception
    {
        open("<p>Cat cat catalog cat.</p>");
        FindReplaceDialog dialog = FindReplaceDialog.open(text, controller.eventBus, pane, pane.getOperationManager(), pane.getDocumentModifier());
        dialog.findField.setText("cat");
        dialog.toggleWholeWord();
        dialog.toggleMatchCase();
        assertEquals(Collections.emptyList(), answeringMessages(dialog::findNext));
        assertEquals(offsetOf(" cat ") + 1, text.getSelectionStart());
        find(dialog.getContentPane(), JTextField.class, "replaceText").setText("dog");
        assertEquals(Collections.emptyList(), answeringMessages(() -> dialog.replaceCurrent(null)));
        assertTrue(textOf().contains("Cat dog catalog cat."));
        assertEquals(offsetOf("cat."), text.getSelectionStart());
        dialog.toggleMatchCase();
        assertEquals(Collections.singletonList(MessageBundle.format(1586, "2")), answeringMessages(dialog::replaceAll));
        assertTrue(textOf().contains("dog dog catalog dog."));
        assertEquals(Collections.singletonList(MessageBundle.getString(64)), answeringMessages(dialog::findNext));
        dialog.dispose();
    }

    @Test
    public void replacingAWholeLinkKeepsTheLink() throws Exception
    {
        open("<p>see <a href=\"http://127.0.0.1/x\">cat</a> now</p>");
        FindReplaceDialog dialog = FindReplaceDialog.open(text, controller.eventBus, pane, pane.getOperationManager(), pane.getDocumentModifier());
        dialog.findField.setText("cat");
        find(dialog.getContentPane(), JTextField.class, "replaceText").setText("dog");
        answeringMessages(dialog::findNext);
        answeringMessages(() -> dialog.replaceCurrent(null));
        Element dog = ((HTMLDocument)text.getDocument()).getCharacterElement(offsetOf("dog"));
        assertEquals("see dog now", textOf().trim());
        assertTrue(dog.getAttributes().getAttribute(HTML.Tag.A) != null);
        dialog.dispose();
    }

    @Test
    public void togglingOptionsOnAShortDocumentAndSkippingHeldMatches() throws Exception
    {
        open("");
        FindReplaceDialog dialog = FindReplaceDialog.open(text, controller.eventBus, pane, pane.getOperationManager(), pane.getDocumentModifier());
        dialog.toggleMatchCase();
        assertEquals(0, text.getCaretPosition());
        dialog.dispose();
        pane.setText("<p>cat and cat</p>");
        final int held = offsetOf("cat");
        final int[] asked = {0};
        OperationManager manager = new OperationManager()
        {
            public void removeOperation(Operation operation) { }
            public String excludeRemovedWords(int startOffset, String toCheck) { return toCheck; }
            public boolean isTrackChangesEnabled() { return false; }
            public Collection<Operation> getOperationsInRange(int start, int end)
            {
                asked[0]++;
                try
                {
                    AccessCheckOperation op = new AccessCheckOperation(text.getDocument(), held, held + 3);
                    return op.overlaps(start, end) ? Collections.<Operation>singletonList(op) : Collections.<Operation>emptyList();
                }
                catch (Exception e)
                {
                    throw new AssertionError(e);
                }
            }
        };
        dialog = FindReplaceDialog.open(text, controller.eventBus, pane, manager, pane.getDocumentModifier());
        dialog.findField.setText("cat");
        answeringMessages(dialog::findNext);
        assertEquals(textOf().lastIndexOf("cat"), text.getSelectionStart());
        assertEquals(2, asked[0]);
        dialog.dispose();
    }

    @Test
    public void sectionPropertiesApplyThroughTheModifier() throws Exception
    {
        open("<div id=\"box\" style=\"width: 50%\"><p>inside</p></div><p>outside</p>");
        text.setCaretPosition(offsetOf("outside") + 1);
        SectionPropertiesHelper.showSectionProperties(text, pane.getDocumentModifier(), controller.getActionHandler());
        text.setCaretPosition(offsetOf("inside") + 1);
        SwingUtilities.invokeLater(() -> SectionPropertiesHelper.showSectionProperties(text, pane.getDocumentModifier(), controller.getActionHandler()));
        SectionDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) if (w instanceof SectionDialog && w.isShowing()) dialog = (SectionDialog)w;
        }
        JTextField width = find(dialog.getContentPane(), JTextField.class, null);
        assertEquals("50%", width.getText());
        final SectionDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            width.setText("200px");
            find(shown.getContentPane(), JButton.class, "okBtn").doClick();
        });
        Element div = com.lorvoria.editlive.common.ElementUtil.findSection(HTML.Tag.DIV, ((HTMLDocument)text.getDocument()).getParagraphElement(offsetOf("inside")));
        assertEquals("200px", String.valueOf(div.getAttributes().getAttribute(CSS.Attribute.WIDTH)));
        assertEquals("box", div.getAttributes().getAttribute(HTML.Attribute.ID));
    }

    @Test
    public void caretTakesTheInverseOfTheBackground() throws Exception
    {
        open("<p style=\"background-color: #336699\">blue</p><p style=\"background-color: #808080\">grey</p>");
        Color normal = javax.swing.UIManager.getColor("TextPane.caretForeground");
        text.setCaretPosition(offsetOf("blue") + 1);
        assertEquals(new Color(0xCC9966), text.getCaretColor());
        text.setCaretPosition(offsetOf("grey") + 1);
        assertEquals(normal, text.getCaretColor());
    }
}
