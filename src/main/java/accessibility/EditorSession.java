package accessibility;

import com.lorvoria.editlive.PasteFilter;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.EditorConstants;
import com.lorvoria.editlive.java2.editor.EditorHandle;

import java.awt.event.FocusListener;
import java.util.Enumeration;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/** One run of the bean's editor: its controller and size, whether it is started and ready, and the parts built when it starts. */
public final class EditorSession {
    public final EditorController controller;
    public final int width;
    public final int height;
    public boolean started;
    public boolean ready;
    public EditorHandle editorComponent;
    public MenuBarComponent.Bars menuBars = new MenuBarComponent.Bars();
    public FocusListener listener;
    /** The CSS rules the editor's document holds beyond the HTML defaults. */
    public final LazyValue<String> stylesheetSupplier = new LazyValue<String>() {
        @Override
        public String get() {
            // Recomputed from the pane's current document on every call. The document must be an
            // HTMLDocument.
            return rules(((HTMLDocument) controller.getEditorPane().getDocument()).getStyleSheet());
        }
    };

    private EditorSession(final boolean started, final int width, final int height, final EditorController controller) {
        this.started = started;
        this.width = width;
        this.height = height;
        this.controller = controller;
    }

    /** A session that starts at once when initialize is set, else when the bean's start is called. */
    public static EditorSession create(final boolean initialize, final int width, final int height, final EditorController controller) {
        return new EditorSession(initialize, width, height, controller);
    }

    /** A started session with a fresh controller and nothing built yet, for rebuilding the editor: it keeps the previous session's size, paste filters, source filter and request callback. */
    public static EditorSession createEmpty(final EditorSession previous) {
        final EditorController controller = EditorController.create();
        // Copies the previous filters in their order.
        for (final PasteFilter filter : previous.controller.getPasteFilters()) {
            controller.addPasteFilter(filter);
        }
        controller.setSourceFilter(previous.controller.getSourceFilter());
        controller.setHttpRequestCallback(previous.controller.getHttpRequestCallback());
        // Started at once, whatever the previous session's state.
        return new EditorSession(true, previous.width, previous.height, controller);
    }

    private static String rules(final StyleSheet sheet) {
        final StringBuilder b = new StringBuilder();
        for (final Enumeration<?> names = sheet.getStyleNames(); names.hasMoreElements();) {
            final String name = (String) names.nextElement();
            final Style style = sheet.getStyle(name);
            // Every style holds its name attribute, so a count of one means it has no rules. The
            // "default" style is left out.
            if (!"default".equals(name) && style.getAttributeCount() > 1) {
                b.append(name).append(" {");
                for (final Enumeration<?> keys = style.getAttributeNames(); keys.hasMoreElements();) {
                    final Object key = keys.nextElement();
                    // The name is the selector, not a property.
                    if (key != StyleConstants.NameAttribute) {
                        // For example, a "p" style with red text gives "p { color: red; }".
                        b.append(' ').append(key).append(": ").append(style.getAttribute(key)).append(';');
                    }
                }
                b.append(" }\n");
            }
        }
        // getStyleSheets may be null when nothing is linked. Only EditorConstants sheets are
        // included, each read the same way.
        for (final StyleSheet linked : sheet.getStyleSheets() == null ? new StyleSheet[0] : sheet.getStyleSheets()) {
            if (linked instanceof EditorConstants) {
                b.append(rules(linked));
            }
        }
        return b.toString();
    }
}
