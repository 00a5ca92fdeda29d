/*
 * register builds two ItemsAction combos and registers them with the handler under "style" and
 * "font". The style list is rebuilt each time event 8 arrives, while the font list is built once
 * at registration. Every sub-item comes from item(), whose listener passes the editor's text
 * component to a Binding that makes the edit and then marks that item as its owner's choice. Style
 * edits go through the editor's undo manager as one operation that replaces the caret's paragraph.
 * Font edits merge a CSS font-family into the selection's character attributes.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;
import com.lorvoria.editlive.java2.editor.lists.ListPlugin;
import com.lorvoria.editlive.java2.editor.operation.EditOperation;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The "style" and "font" combo actions. Style items are the style names event 8 brings (element
 * styles, then class styles, each under a disabled heading) drawn in their own font and colour;
 * choosing one retags the caret's paragraph. Font items are the config's font entries (name=...),
 * else the standard families; choosing one sets the selection's font family.
 */
public final class StyleActions {
    /**
     * Used only when there is no config or the config gives no font entries.
     */
    static final String[] FAMILIES = {"Serif", "SansSerif", "Monospaced", "Dialog"};

    private StyleActions() {
    }

    /** An action whose sub-items are replaced as a whole, firing "subitems". */
    static final class ItemsAction extends LorvoriaAction {
        /**
         * setSubItems replaces this list rather than changing it, and getSubItems hands out this
         * same list.
         */
        private List<LorvoriaAction> items = new ArrayList<LorvoriaAction>();

        ItemsAction(final String name) {
            super(name);
        }

        @Override
        public boolean hasSubItems() {
            return true;
        }

        @Override
        public List<LorvoriaAction> getSubItems() {
            return items;
        }

        void setSubItems(final List<LorvoriaAction> items) {
            this.items = items;
            // Because the old value is null, the change is fired even when the same list is set
            // again.
            firePropertyChange("subitems", null, items);
        }

        /** Marks the chosen item selected and the others not. */
        void choose(final LorvoriaAction chosen) {
            for (final LorvoriaAction item : items) {
                // The comparison is by identity, so only the exact action instance passed in
                // becomes selected; an action that is not in the list leaves every item
                // deselected.
                item.setSelected(item == chosen);
            }
            firePropertyChange("selected", null, chosen);
        }
    }

    public static void register(final ActionHandler handler) {
        final ItemsAction styles = new ItemsAction("style");
        // Both combos take their enabled state from the handler's getFilterA filter.
        styles.addEnabledFilter(handler.getFilterA());
        handler.register("style", ActionHolders.forAction(styles));
        handler.addListener(new EventListener() {
            @Override
            public void raiseEvent(final TextEvent event) {
                // Other events and non-list payloads are ignored, and each matching event replaces
                // the whole style list.
                if (event.getActionCommand() == 8 && event.getExtraObject() instanceof List) {
                    styles.setSubItems(styleItems(handler, styles, (List<?>) event.getExtraObject()));
                }
            }
        });
        final ItemsAction fonts = new ItemsAction("font");
        fonts.addEnabledFilter(handler.getFilterA());
        final List<LorvoriaAction> items = new ArrayList<LorvoriaAction>();
        final List<String> families = new ArrayList<String>();
        // With no config the loop sees an empty list; each font entry contributes the value under
        // its "name" key.
        for (final Map<String, String> entry : handler.getConfig() == null ? new ArrayList<Map<String, String>>() : handler.getConfig().getList("fonts")) {
            families.add(entry.get("name"));
        }
        // The standard families are used only when the config supplied no names.
        for (final String family : families.isEmpty() ? Arrays.asList(FAMILIES) : families) {
            final LorvoriaAction item = item(handler, fonts, family, new Binding<JTextComponent>() {
                @Override
                public void accept(final JTextComponent text) {
                    // The font family goes into a fresh attribute set that is merged (replace
                    // false) over the selection's range, from its start for its length.
                    final SimpleAttributeSet a = new SimpleAttributeSet();
                    ((HTMLDocument) text.getDocument()).getStyleSheet().addCSSAttribute(a, CSS.Attribute.FONT_FAMILY, family);
                    ((HTMLDocument) text.getDocument()).setCharacterAttributes(text.getSelectionStart(), text.getSelectionEnd() - text.getSelectionStart(), a, false);
                }
            });
            // The "fontface" value lets the combo draw each entry in its own family, plain at 14
            // points.
            item.putValue("fontface", new Font(family, Font.PLAIN, 14));
            items.add(item);
        }
        // The list is set before the action is registered, so the registered action already
        // carries its items.
        fonts.setSubItems(items);
        handler.register("font", ActionHolders.forAction(fonts));
    }

    static List<LorvoriaAction> styleItems(final ActionHandler handler, final ItemsAction owner, final List<?> names) {
        final List<LorvoriaAction> elements = new ArrayList<LorvoriaAction>();
        final List<LorvoriaAction> classes = new ArrayList<LorvoriaAction>();
        // With no editor pane, an empty StyleSheet answers the font and colour lookups below.
        final StyleSheet css = handler.getController().getEditorPane() == null ? new StyleSheet() : ((HTMLDocument) handler.getController().getEditorPane().getView().getDocument()).getStyleSheet();
        for (final Object n : names) {
            final String name = String.valueOf(n);
            // The name is split at its first dot: "p.note" gives tag p and class note, ".note"
            // gives an empty tag that is later written as p, and "h1" gives no class.
            final String tag = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
            final String cls = name.contains(".") ? name.substring(name.indexOf('.') + 1) : null;
            final LorvoriaAction item = item(handler, owner, name, new Binding<JTextComponent>() {
                @Override
                public void accept(final JTextComponent text) {
                    final HTMLDocument doc = (HTMLDocument) text.getDocument();
                    // The caret offset is saved before the paragraph is replaced and put back
                    // after the edit.
                    final int caret = text.getCaretPosition();
                    // The paragraph is looked up when the item is chosen, not when the list is
                    // built.
                    final Element p = doc.getParagraphElement(caret);
                    // For "h1.intro" the opening tag is h1 class="intro"; for ".note" it is p
                    // class="note".
                    final String open = (tag.isEmpty() ? "p" : tag) + (cls == null ? "" : " class=\"" + cls + "\"");
                    try {
                        // One operation, so the insert and the removal setOuterHTML makes undo as one.
                        handler.getController().getEditorPane().getUndoManager().execute((EditorDocument) doc, new EditOperation() {
                            @Override
                            protected void perform(final EditorDocument document) throws BadLocationException {
                                try {
                                    // The new element wraps the paragraph's inline HTML from
                                    // ListPlugin.inlineHtml in the new tag, so the old tag and its
                                    // attributes are replaced.
                                    document.setOuterHTML(p, "<" + open + ">" + ListPlugin.inlineHtml(p) + "</" + (tag.isEmpty() ? "p" : tag) + ">");
                                } catch (final IOException e) {
                                    // perform may only throw BadLocationException, so the
                                    // IOException is rethrown unchecked.
                                    throw new IllegalStateException(e);
                                }
                            }
                        });
                        text.setCaretPosition(caret);
                    } catch (final BadLocationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            // The font and colour come from the rule matching the full name, so each item previews
            // its own style.
            item.putValue("font", css.getFont(css.getRule(name)));
            item.putValue("foregroundcolor", css.getForeground(css.getRule(name)));
            (cls == null ? elements : classes).add(item);
        }
        final List<LorvoriaAction> items = new ArrayList<LorvoriaAction>();
        // Element styles come first, then class styles, each after a disabled heading flagged
        // IS_STYLE_HEADING; a heading is added even when its group is empty.
        for (final Object[] group : new Object[][] {{"Elements", elements}, {"Classes", classes}}) {
            final LorvoriaAction heading = new LorvoriaAction((String) group[0]);
            heading.putValue("IS_STYLE_HEADING", Boolean.TRUE);
            heading.setEnabled(false);
            items.add(heading);
            items.addAll((List<LorvoriaAction>) group[1]);
        }
        return items;
    }

    /** A sub-item that runs the edit on the editor's text and becomes the owner's chosen item. */
    private static LorvoriaAction item(final ActionHandler handler, final ItemsAction owner, final String name, final Binding<JTextComponent> edit) {
        final LorvoriaAction item = new LorvoriaAction(name);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Nothing happens without an editor pane. choose runs only after the edit returns,
                // so an edit that throws leaves the previous choice selected.
                if (handler.getController().getEditorPane() != null) {
                    edit.accept(handler.getController().getEditorPane().getView());
                    owner.choose(item);
                }
            }
        });
        return item;
    }
}
