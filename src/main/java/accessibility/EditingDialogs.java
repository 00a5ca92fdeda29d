/*
 * Wires editing dialogs into an ActionHandler through named actions. Most actions are built by
 * define, which fires only while the controller has an editor pane and then hands that pane to a
 * binding that opens the dialog. The thesaurus action loads a thesaurus zip on demand before
 * opening, and the bookmark dialog inserts an anchor at the selection start once OK is pressed. A
 * handler listener turns event 294 into a word replacement. install works per text component and
 * is separate from register.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.plugins.ErrorReporter;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.text.BadLocationException;

/**
 * Joins the thesaurus, find and replace, bookmark, section and image dialogs to the editor's actions, and
 * the caret colour and typing listeners to its text component.
 */
public final class EditingDialogs
{
    private static final Log LOG = LogFactory.getLog(EditingDialogs.class);

    private EditingDialogs()
    {
    }

    /** Defines thesaurus, synonyms, findreplace, bookmark, sectionproperties and insimage (the image dialog); event 294 replaces the word at the caret. */
    public static void register(final ActionHandler handler)
    {
        define(handler, "thesaurus", MessageBundle.get(1440), new Binding<EditorPane>()
        {
            @Override
            public void accept(EditorPane pane)
            {
                // Short-circuit: the file chooser appears only when the registry holds no
                // thesaurus. If the user cancels or the load fails, no dialog opens.
                if (ThesaurusRegistry.getInstance().getThesaurus() != null || loadThesaurus(pane))
                {
                    EditableTextComponent text = pane.getTextComponent();
                    ThesaurusDialog.create(pane, SelectWordAction.wordAtCaret(text), new SuggestionInserter(text));
                }
            }
        });
        // Registered directly rather than through define, so define's filter and editor-pane check
        // are not applied to this action.
        handler.register("synonyms", ActionHolders.forAction(new ThesaurusMenu(handler, handler.getListener())));
        define(handler, "findreplace", MessageBundle.get(272), new Binding<EditorPane>()
        {
            @Override
            public void accept(EditorPane pane)
            {
                FindReplaceDialog.open(pane.getTextComponent(), handler.getController().eventBus, pane, pane.getOperationManager(), pane.getDocumentModifier());
            }
        });
        define(handler, "bookmark", MessageBundle.get(88), new Binding<EditorPane>()
        {
            @Override
            public void accept(final EditorPane pane)
            {
                final EditableTextComponent text = pane.getTextComponent();
                // A null selection is passed to the dialog as an empty string for its initial
                // text.
                final BookmarkDialog dialog = new BookmarkDialog(text, text.getSelectedText() == null ? "" : text.getSelectedText());
                // The selection start is read when OK fires, not when the dialog opens.
                dialog.addActionListener(e -> insertBookmark(pane.getDocumentModifier(), text.getSelectionStart(), dialog.getText()));
                dialog.setVisible(true);
            }
        });
        // This label is a literal string rather than a MessageBundle entry.
        define(handler, "sectionproperties", "Section properties", new Binding<EditorPane>()
        {
            @Override
            public void accept(EditorPane pane)
            {
                SectionPropertiesHelper.showSectionProperties(pane.getTextComponent(), pane.getDocumentModifier(), handler);
            }
        });
        define(handler, "insimage", MessageBundle.get(90), pane -> com.lorvoria.editlive.custom.ImageDialog.insert(pane, handler.getController()));
        handler.addListener(new EventListener()
        {
            @Override
            public void raiseEvent(TextEvent event)
            {
                // The pane is looked up for each event. Events other than 294, and events that
                // arrive with no editor pane, are ignored.
                EditorPane pane = handler.getController().getEditorPane();
                if (event.getActionCommand() == 294 && pane != null)
                {
                    // The event's extra string is wrapped as a ThesaurusEntry and inserted through
                    // a new SuggestionInserter on the current text component.
                    new SuggestionInserter(pane.getTextComponent()).insertSuggestion(new ThesaurusEntry(event.getExtraString(), false));
                }
            }
        });
    }

    /** Keeps the caret colour readable on the background, and tells the modifier when typing starts. */
    public static void install(EditableTextComponent text, DocumentModifier modifier)
    {
        text.getCaret().addChangeListener(new CaretColorListener(text.getCaretColor(), text));
        // A key listener is added only when the modifier also implements TypingTarget; other
        // modifiers get none.
        if (modifier instanceof TypingTarget) text.addKeyListener(new TypingKeyListener((TypingTarget)modifier));
    }

    /** Inserts an empty anchor with the name at the offset; an empty name inserts nothing. */
    static void insertBookmark(DocumentModifier modifier, int offset, String name)
    {
        // An empty name returns before the modifier is used. A null name throws a
        // NullPointerException here.
        if (name.isEmpty()) return;
        try
        {
            modifier.insertHtml(offset, "<a name=\"" + name + "\"></a>");
        }
        catch (BadLocationException e)
        {
            // A bad offset is logged and not rethrown, so the caller gets no signal that nothing
            // was inserted.
            LOG.error("Unable to insert bookmark", e);
        }
    }

    /** Asks for a thesaurus zip and loads it; a failure is shown with the last line of its log. */
    private static boolean loadThesaurus(EditorPane pane)
    {
        JFileChooser chooser = new JFileChooser();
        // Any answer other than approve, including cancel or an error, returns false without
        // loading anything.
        if (chooser.showOpenDialog(pane) != JFileChooser.APPROVE_OPTION) return false;
        File zip = chooser.getSelectedFile();
        OptionalResult<Thesaurus> result = ThesaurusRegistry.getInstance().load(zip);
        List<String> log = result.getLog();
        // On failure the message is the log's last line, or the file path when the log is empty.
        if (result.getValue().isEmpty()) new ErrorReporter().showMessage(pane, log.isEmpty() ? zip.toString() : log.get(log.size() - 1));
        return result.getValue().isPresent();
    }

    private static void define(final ActionHandler handler, String name, String label, final Binding<EditorPane> open)
    {
        LorvoriaAction action = MenuItemBuilder.createLabel(label).withFilter(handler.getFilterA()).build();
        // Each trigger reads the controller's current editor pane, so the binding gets the pane
        // open at that moment and is skipped when there is none.
        action.addActionListener(e -> {
            if (handler.getController().getEditorPane() != null) open.accept(handler.getController().getEditorPane());
        });
        handler.register(name, ActionHolders.forAction(action));
    }
}
