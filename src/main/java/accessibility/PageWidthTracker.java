package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.EditorPane;

/** Applies page-width events (351) to the editor's page: a CSS width sets it, no value lets the page fill the view. */
public final class PageWidthTracker implements EventListener {
    private final EditorController controller;
    /**
     * volatile so current.get on another thread sees the width the last event set.
     */
    private volatile PageWidth width;
    /** The width last applied; null while the page fills the view. */
    public final LazyValue<PageWidth> current = new LazyValue<PageWidth>() {
        @Override
        public PageWidth get() {
            return width;
        }
    };

    public PageWidthTracker(final EditorController controller) {
        this.controller = controller;
    }

    @Override
    public void raiseEvent(final TextEvent event) {
        // Every other action command is ignored.
        if (event.getActionCommand() != 351) {
            return;
        }
        final Object value = event.getExtraObject();
        // A null or empty value means no fixed width, and becomes 100% so the page fills the view.
        final String css = value == null || value.toString().isEmpty() ? "100%" : value.toString();
        // Only px values set a width: "640px" gives 640, while "100%" or "50em" leave it null. A
        // px value that is not a positive whole number throws before the stylesheet changes.
        width = css.endsWith("px") ? PageWidth.fixedWidth(Integer.parseInt(css.substring(0, css.length() - 2))) : null;
        final EditorPane pane = controller.getEditorPane();
        // Without a pane the width is still recorded, but no style is applied.
        if (pane != null) {
            pane.applyStylesheet("body { width: " + css + " }");
        }
    }
}
