/*
 * Hears list commands on the bus and caret moves on the pane. Each command runs inside one
 * undoable operation. It finds the nearest ul or ol around the selection start, rebuilds that list
 * as HTML text and swaps the text in with setOuterHTML. A new list gathers every paragraph the
 * selection touches and turns each paragraph's inline content into an li. It removes all but the
 * first paragraph and replaces the first with the list. Each replacement keeps the caret offset,
 * clamped to the new document length.
 */
package com.lorvoria.editlive.java2.editor.lists;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.java2.editor.operation.EditOperation;

import accessibility.EditableTextComponent;
import accessibility.EditorPlugin;
import accessibility.EventBus;
import accessibility.EventFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Makes, unmakes and restyles lists: events 65 and 64 toggle a bulleted or numbered list at the
 * selection, event 353 applies a list tag and style. Caret moves report the list there: 15 or 14
 * then 106 with its ListType, or 13 outside lists.
 */
public final class ListPlugin implements EditorPlugin {
    @Override
    public void attach(final EditableTextComponent pane, final EventBus bus) {
        bus.addListener(new EventListener() {
            @Override
            public void raiseEvent(final TextEvent event) {
                final int id = event.getActionCommand();
                if (id == 65 || id == 64) {
                    asOne(pane, () -> toggle(pane, id == 65 ? HTML.Tag.UL : HTML.Tag.OL));
                } else if (id == 353 && event.getExtraObject() instanceof AttributeSet) {
                    final AttributeSet a = (AttributeSet) event.getExtraObject();
                    final StringBuilder css = new StringBuilder();
                    for (final Enumeration<?> keys = a.getAttributeNames(); keys.hasMoreElements();) {
                        final Object key = keys.nextElement();
                        // Only CSS attributes go into the style; the tag name and other keys are
                        // left out. For example, a set holding NameAttribute ol and
                        // list-style-type lower-roman gives "list-style-type: lower-roman;".
                        if (key instanceof CSS.Attribute) {
                            css.append(key).append(": ").append(a.getAttribute(key)).append("; ");
                        }
                    }
                    // The tag comes from the set's NameAttribute. An empty declaration string
                    // becomes null, so the list is written without a style attribute.
                    asOne(pane, () -> apply(pane, (HTML.Tag) a.getAttribute(StyleConstants.NameAttribute), css.length() == 0 ? null : css.toString().trim()));
                }
            }
        });
        // Fires on every caret move, including those that replace makes after an edit.
        pane.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(final CaretEvent e) {
                report(pane, bus);
            }
        });
    }

    /** Runs the change as one operation of the pane's undo manager, so its removals and inserts undo and redo as one. */
    private static void asOne(final JTextComponent pane, final Runnable change) {
        // The pane's document must be an EditorDocument; that is where the undo manager comes
        // from.
        final EditorDocument doc = (EditorDocument) pane.getDocument();
        try {
            doc.getEditorPane().getUndoManager().execute(doc, new EditOperation() {
                @Override
                protected void perform(final EditorDocument document) {
                    change.run();
                }
            });
        } catch (final BadLocationException e) {
            // Rethrown unchecked so that it can leave through the bus listener.
            throw new IllegalStateException(e);
        }
    }

    /** Tells the bus what list the caret is in. */
    static void report(final JTextComponent pane, final EventBus bus) {
        // The caret position decides what is reported, not the selection start.
        final Element list = listAt(pane, pane.getCaretPosition());
        if (list == null) {
            bus.broadcastEvent(EventFactory.create(13, null));
        } else {
            final HTML.Tag tag = tagOf(list);
            // Two events per list: first the kind, then its ListType built from the
            // list-style-type, which may be null.
            bus.broadcastEvent(EventFactory.create(tag == HTML.Tag.UL ? 15 : 14, null));
            bus.broadcastEvent(EventFactory.create(106, ListType.of(tag, styleOf(list))));
        }
    }

    /** Unmakes a list of the same tag, retags another list, or makes a list of the selected paragraphs. */
    static void toggle(final JTextComponent pane, final HTML.Tag tag) {
        // Uses the nearest ul or ol around the selection start's paragraph, so in nested lists the
        // innermost list is toggled.
        final Element list = listAt(pane, pane.getSelectionStart());
        if (list == null) {
            make(pane, tag, null);
        } else if (tagOf(list) == tag) {
            // Same tag dissolves the list: each innermost paragraph becomes a p. For example,
            // toggling bullets inside a two-item ul gives two p elements.
            replace(pane, list, paragraphsHtml(list, "p"));
        } else {
            // Other tag: the items are written under the new tag with no style attribute, so any
            // style the old list had is dropped.
            replace(pane, list, listHtml(tag, null, list));
        }
    }

    /** Makes or restyles the list at the selection with the tag and CSS declarations. */
    static void apply(final JTextComponent pane, final HTML.Tag tag, final String style) {
        final Element list = listAt(pane, pane.getSelectionStart());
        if (list == null) {
            make(pane, tag, style);
        } else {
            // An existing list is retagged and restyled in place rather than nested inside a new
            // one.
            replace(pane, list, listHtml(tag, style, list));
        }
    }

    static Element listAt(final JTextComponent pane, final int pos) {
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();
        // Walks from the paragraph up through its ancestors; the first ul or ol found wins.
        for (Element e = doc.getParagraphElement(pos); e != null; e = e.getParentElement()) {
            final HTML.Tag tag = tagOf(e);
            if (tag == HTML.Tag.UL || tag == HTML.Tag.OL) {
                return e;
            }
        }
        return null;
    }

    private static HTML.Tag tagOf(final Element e) {
        final Object tag = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
        // Names that are not HTML tags give null, so such elements never match a list tag.
        return tag instanceof HTML.Tag ? (HTML.Tag) tag : null;
    }

    private static String styleOf(final Element list) {
        final Object style = list.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
        return style == null ? null : style.toString();
    }

    private static void make(final JTextComponent pane, final HTML.Tag tag, final String style) {
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();
        final List<Element> paragraphs = new ArrayList<Element>();
        int pos = pane.getSelectionStart();
        // Takes each paragraph whose start is at or before the selection end and before the
        // document length. With paragraphs [0,5) and [5,9), a selection 2..6 takes both, a caret
        // at 2 takes only the first, and a selection 2..5 takes both, because the second starts
        // exactly at the end.
        do {
            final Element p = doc.getParagraphElement(pos);
            paragraphs.add(p);
            pos = p.getEndOffset();
        } while (pos <= pane.getSelectionEnd() && pos < doc.getLength());
        final StringBuilder html = new StringBuilder(open(tag, style));
        for (final Element p : paragraphs) {
            html.append("<li>").append(inlineHtml(p)).append("</li>");
        }
        // Removes from the last paragraph down to the second, so the first remains as the element
        // the list replaces.
        for (int i = paragraphs.size() - 1; i > 0; i--) {
            doc.removeElement(paragraphs.get(i));
        }
        // HTML.Tag prints as its name, so this closing tag matches the one open writes.
        replace(pane, paragraphs.get(0), html.append("</").append(tag).append('>').toString());
    }

    private static String open(final HTML.Tag tag, final String style) {
        // The style is escaped for the quoted attribute. For example, ul with "list-style-type:
        // disc" gives <ul style="list-style-type: disc">.
        return "<" + tag + (style == null ? "" : " style=\"" + escape(style) + "\"") + ">";
    }

    private static String listHtml(final HTML.Tag tag, final String style, final Element list) {
        final StringBuilder html = new StringBuilder(open(tag, style));
        for (int i = 0; i < list.getElementCount(); i++) {
            // Each child's innermost paragraphs become separate li items, so nested sublists are
            // flattened into this one list.
            html.append(paragraphsHtml(list.getElement(i), "li"));
        }
        return html.append("</").append(tag).append('>').toString();
    }

    /** Each paragraph under the element, in its own wrapper tag. */
    private static String paragraphsHtml(final Element e, final String wrapper) {
        // A leaf passed in directly yields no HTML.
        if (e.isLeaf()) {
            return "";
        }
        // An element whose first child is a leaf counts as a paragraph and is wrapped whole; any
        // other element is recursed into child by child.
        if (e.getElement(0).isLeaf()) {
            return "<" + wrapper + ">" + inlineHtml(e) + "</" + wrapper + ">";
        }
        final StringBuilder html = new StringBuilder();
        for (int i = 0; i < e.getElementCount(); i++) {
            html.append(paragraphsHtml(e.getElement(i), wrapper));
        }
        return html.toString();
    }

    /** The paragraph's content as HTML, keeping inline tags, images, breaks and CSS. */
    public static String inlineHtml(final Element paragraph) {
        final StringBuilder html = new StringBuilder();
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            final Element leaf = paragraph.getElement(i);
            final AttributeSet a = leaf.getAttributes();
            final Object name = a.getAttribute(StyleConstants.NameAttribute);
            // Images and breaks are written as bare tags carrying only their HTML attributes, with
            // no text.
            if (name == HTML.Tag.IMG || name == HTML.Tag.BR) {
                html.append('<').append(name).append(attributes(a)).append('>');
                continue;
            }
            final StringBuilder close = new StringBuilder();
            final StringBuilder css = new StringBuilder();
            for (final Enumeration<?> keys = a.getAttributeNames(); keys.hasMoreElements();) {
                final Object key = keys.nextElement();
                final Object value = a.getAttribute(key);
                // An inline tag is stored as a key whose value is the tag's own attribute set.
                // Each one opens here and its close is prepended, so the closings nest in reverse.
                // For example, b then a gives <b><a …>text</a></b>.
                if (key instanceof HTML.Tag && value instanceof AttributeSet) {
                    html.append('<').append(key).append(attributes((AttributeSet) value)).append('>');
                    close.insert(0, "</" + key + ">");
                } else if (key instanceof CSS.Attribute) {
                    css.append(key).append(": ").append(value).append("; ");
                }
            }
            // All CSS on the leaf goes into one span, opened inside the inline tags.
            if (css.length() > 0) {
                html.append("<span style=\"").append(css.toString().trim()).append("\">");
                close.insert(0, "</span>");
            }
            try {
                final String text = leaf.getDocument().getText(leaf.getStartOffset(), leaf.getEndOffset() - leaf.getStartOffset());
                // The paragraph's trailing newline is dropped so that it does not become text
                // inside the item.
                html.append(escape(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text));
            } catch (final BadLocationException e) {
                throw new IllegalStateException(e);
            }
            html.append(close);
        }
        return html.toString();
    }

    private static String attributes(final AttributeSet a) {
        final StringBuilder s = new StringBuilder();
        for (final Enumeration<?> keys = a.getAttributeNames(); keys.hasMoreElements();) {
            final Object key = keys.nextElement();
            // Only HTML attributes are written; CSS and other keys are skipped.
            if (key instanceof HTML.Attribute) {
                s.append(' ').append(key).append("=\"").append(escape(String.valueOf(a.getAttribute(key)))).append('"');
            }
        }
        return s.toString();
    }

    private static String escape(final String text) {
        // The & is replaced first, so the entities added after it are not escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void replace(final JTextComponent pane, final Element e, final String html) {
        final HTMLDocument doc = (HTMLDocument) pane.getDocument();
        // The caret offset is saved before the swap and clamped after it. For example, a caret at
        // 40 in a document that is now 30 long lands at 30.
        final int caret = pane.getCaretPosition();
        try {
            doc.setOuterHTML(e, html);
        } catch (final BadLocationException | java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
        pane.setCaretPosition(Math.min(caret, doc.getLength()));
    }
}
