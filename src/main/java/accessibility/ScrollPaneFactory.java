/*
 * Puts a view inside a BorderLayout panel that implements Scrollable, so a scroll pane around it
 * steps by a fixed unit. The view always fits the viewport's width. It fills the viewport's height
 * only while it is shorter than that height.
 */
package accessibility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/** Wraps a view for a scroll pane so it scrolls by the given unit with the given vertical bar. */
public final class ScrollPaneFactory {
  private ScrollPaneFactory() {
  }

  public static JComponent create(Component view, final Integer unit, Optional<MouseWheelListener> wheel, JScrollBar bar) {
    // A null unit throws on unboxing. The bar and the panel get the same unit, so arrow clicks and
    // keyboard steps move alike.
    bar.setUnitIncrement(unit);
    JPanel wrapper = new ScrollView(unit);
    wrapper.add(view, BorderLayout.CENTER);
    // The wheel listener is optional and goes on the wrapper, not the view.
    if (wheel.isPresent()) {
      wrapper.addMouseWheelListener(wheel.get());
    }
    return wrapper;
  }

  private static final class ScrollView extends JPanel implements Scrollable {
    private final int unit;

    ScrollView(int unit) {
      super(new BorderLayout());
      this.unit = unit;
    }

    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
      return unit;
    }

    /**
     * A block is one visible page. With a viewport 300 pixels high, a page step scrolls 300.
     */
    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
      return orientation == SwingConstants.VERTICAL ? visible.height : visible.width;
    }

    /**
     * Always true, so there is no horizontal scrolling and the view is laid out at the viewport's
     * width.
     */
    public boolean getScrollableTracksViewportWidth() {
      return true;
    }

    /**
     * Stretches the view to fill a taller viewport. For example, with a parent 500 high and a
     * preferred height of 300 the result is true; at 800 it is false and the content scrolls.
     */
    public boolean getScrollableTracksViewportHeight() {
      return getParent() != null && getParent().getHeight() > getPreferredSize().height;
    }
  }
}
