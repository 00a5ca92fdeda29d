/*
 * Locates a document element on screen. getBounds takes the component's area inside its insets and
 * sizes the root view to it. find then descends depth first through the child allocations until it
 * reaches a view for that element.
 */
package accessibility;

import com.lorvoria.editlive.view.ViewManager;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/** Finds elements' bounds in the view tree of the editor's text component. */
public final class ViewManagerImpl implements ViewManager {
    private final EditableTextComponent component;

    public ViewManagerImpl(final EditableTextComponent component) {
        this.component = component;
    }

    @Override
    public Rectangle getBounds(final Element element) {
        final JTextComponent pane = component;
        final Rectangle area = new Rectangle(pane.getSize());
        area.x += pane.getInsets().left;
        area.y += pane.getInsets().top;
        area.width -= pane.getInsets().left + pane.getInsets().right;
        area.height -= pane.getInsets().top + pane.getInsets().bottom;
        final View root = pane.getUI().getRootView(pane);
        root.getPreferredSpan(View.X_AXIS);
        // The root is laid out at the inner size, so child allocations match what is painted.
        root.setSize(area.width, area.height);
        return find(root, area, element);
    }

    @Override
    public void refresh() {
        // Setting the same UI again reinstalls it, so the view tree is built afresh.
        component.setUI(component.getUI());
    }

    static Rectangle find(final View view, final Shape area, final Element element) {
        // The element is compared by identity, not equality.
        if (view.getElement() == element) {
            return area.getBounds();
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            final Shape child = view.getChildAllocation(i, area);
            // A child with no allocation has its subtree skipped; null from find means the element
            // is not below that view.
            final Rectangle found = child == null ? null : find(view.getView(i), child, element);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
