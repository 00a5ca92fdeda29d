/*
 * Registers six editor actions on a handler. Four merge a CSS text-align into each paragraph the
 * selection touches; two step each touched paragraph's margin-left by INDENT_STEP pixels, one up
 * and one down. Every action is built through MenuItemBuilder with the handler's filter and works
 * on the editor pane's view. The edits cast the document to HTMLDocument, because the CSS
 * attributes come from its style sheet.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.actionhandler.ActionHandler;
import com.lorvoria.editlive.java2.editor.actionhandler.LorvoriaAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

/** The alignment and indent actions: they set text-align or step margin-left on the paragraphs of the selection. */
public final class ParagraphActions {
    /**
     * Pixels added to margin-left by indent and taken away by outdent.
     */
    static final int INDENT_STEP = 40;

    private ParagraphActions() {
    }

    /** Defines alignleft, aligncenter, alignright, alignjustify, indent and outdent on the handler. */
    public static void register(final ActionHandler handler) {
        align(handler, "alignleft", "Left", "left");
        align(handler, "aligncenter", "Centre", "center");
        align(handler, "alignright", "Right", "right");
        align(handler, "alignjustify", "Justify", "justify");
        indent(handler, "indent", "Indent", INDENT_STEP);
        indent(handler, "outdent", "Outdent", -INDENT_STEP);
    }

    private static void align(final ActionHandler handler, final String name, final String label, final String alignment) {
        define(handler, name, label, new Binding<JTextComponent>() {
            @Override
            public void accept(final JTextComponent text) {
                // With replace false, text-align is merged into each paragraph's attributes; a
                // bare caret gives length 0, which still reaches the caret's paragraph.
                final SimpleAttributeSet a = new SimpleAttributeSet();
                ((HTMLDocument) text.getDocument()).getStyleSheet().addCSSAttribute(a, CSS.Attribute.TEXT_ALIGN, alignment);
                ((StyledDocument) text.getDocument()).setParagraphAttributes(text.getSelectionStart(), text.getSelectionEnd() - text.getSelectionStart(), a, false);
            }
        });
    }

    private static void indent(final ActionHandler handler, final String name, final String label, final int step) {
        define(handler, name, label, new Binding<JTextComponent>() {
            @Override
            public void accept(final JTextComponent text) {
                final StyledDocument doc = (StyledDocument) text.getDocument();
                int pos = text.getSelectionStart();
                // The do-while runs at least once, so a bare caret indents its own paragraph; it
                // then jumps to each next paragraph's start, and a selection ending exactly at a
                // paragraph start takes in that paragraph too.
                do {
                    final Element p = doc.getParagraphElement(pos);
                    final SimpleAttributeSet a = new SimpleAttributeSet();
                    ((HTMLDocument) doc).getStyleSheet().addCSSAttribute(a, CSS.Attribute.MARGIN_LEFT, Math.max(0, marginLeft(p) + step) + "px");
                    // Length 0 at the start offset changes just this paragraph, which is why the
                    // loop walks them one at a time.
                    doc.setParagraphAttributes(p.getStartOffset(), 0, a, false);
                    pos = p.getEndOffset();
                } while (pos <= text.getSelectionEnd() && pos < doc.getLength());
            }
        });
    }

    /** The paragraph's margin-left in pixels, from its CSS; 0 when none. */
    static int marginLeft(final Element paragraph) {
        final Object margin = paragraph.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
        if (margin == null) {
            return 0;
        }
        // Only the leading number is kept, whatever unit follows: "12.5px" gives "12.5", rounded
        // to 13. Text with no leading digit, such as "auto", is left whole and fails the digit
        // test, giving 0.
        final String digits = margin.toString().replaceAll("^([0-9.]+).*$", "$1");
        return digits.isEmpty() || !Character.isDigit(digits.charAt(0)) ? 0 : (int) Math.round(Double.parseDouble(digits));
    }

    private static void define(final ActionHandler handler, final String name, final String label, final Binding<JTextComponent> edit) {
        final LorvoriaAction action = MenuItemBuilder.createLabel(label).withFilter(handler.getFilterA()).build();
        action.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The pane is looked up on every run, so without one the action does nothing.
                if (handler.getController().getEditorPane() != null) {
                    edit.accept(handler.getController().getEditorPane().getView());
                }
            }
        });
        handler.register(name, ActionHolders.forAction(action));
    }
}
