package accessibility;

import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.java2.editor.StyleNames;
import com.lorvoria.editlive.view.style.StyleManager;

/** The style manager of an editor document: after its style sheet changes, the style names are sent again so style lists follow. */
public final class StyleRegistry {
    private StyleRegistry() {
    }

    /**
     * Each document gets a new manager that broadcasts on the given bus; nothing is cached between
     * calls.
     */
    public static FieldMapper<EditorDocument, StyleManager> of(final EventBus bus) {
        return new FieldMapper<EditorDocument, StyleManager>() {
            @Override
            public StyleManager apply(final EditorDocument document) {
                return new StyleManager() {
                    @Override
                    public void stylesChanged() {
                        // Sends the names for the captured document on every style change.
                        StyleNames.broadcastStyleNames(document, bus, Chooser.FIRST);
                    }
                };
            }
        };
    }
}
