/*
 * Registers one listener on the editor's event bus. The listener turns a colour event into CSS
 * character attributes over the current selection. The colour is written as a six-digit hex string
 * and merged into the existing attributes.
 */
package accessibility;

import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** Colours the selection: event 70 sets the text colour, event 110 the highlight colour (a
 * background-color span, so it is written out), each carrying a Color. */
public final class ColorPlugin implements EditorPlugin {
    @Override
    public void attach(final EditableTextComponent pane, final EventBus bus) {
        bus.addListener(new EventListener() {
            @Override
            public void raiseEvent(final TextEvent event) {
                final int id = event.getActionCommand();
                // Other event ids, payloads that are not a Color and an empty selection are all
                // ignored.
                if ((id == 70 || id == 110) && event.getExtraObject() instanceof Color && pane.getSelectionEnd() > pane.getSelectionStart()) {
                    final SimpleAttributeSet a = new SimpleAttributeSet();
                    // Masking with 0xFFFFFF drops the alpha byte: Color(255,0,0) gives getRGB
                    // 0xFFFF0000, masked 0xFF0000, formatted "#ff0000". The cast that follows
                    // assumes the pane holds an HTMLDocument.
                    final String hex = String.format("#%06x", ((Color) event.getExtraObject()).getRGB() & 0xFFFFFF);
                    ((HTMLDocument) pane.getDocument()).getStyleSheet().addCSSAttribute(a, id == 70 ? CSS.Attribute.COLOR : CSS.Attribute.BACKGROUND_COLOR, hex);
                    // A highlight also gets a span tag attribute carrying the same colour as an
                    // inline style, on top of the CSS attribute.
                    if (id == 110) {
                        final SimpleAttributeSet span = new SimpleAttributeSet();
                        span.addAttribute(HTML.Attribute.STYLE, "background-color: " + hex);
                        a.addAttribute(HTML.Tag.SPAN, span);
                    }
                    // The false argument merges these attributes into the selected runs instead of
                    // replacing them, so bold, font and similar formatting are kept.
                    pane.getStyledDocument().setCharacterAttributes(pane.getSelectionStart(), pane.getSelectionEnd() - pane.getSelectionStart(), a, false);
                }
            }
        });
    }
}
