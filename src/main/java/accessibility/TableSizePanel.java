package accessibility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;

/** A grid to pick a table size: the cells up to the pointer are marked, and a click passes on (columns, rows). */
public final class TableSizePanel extends JComponent {
    static final int CELL = 18;
    static final int MAX = 10;
    private int columns;
    private int rows;

    public TableSizePanel(final PairConsumer<Integer, Integer> picked) {
        // Plus one so the last grid line, at MAX * CELL, is inside the component.
        setPreferredSize(new Dimension(MAX * CELL + 1, MAX * CELL + 1));
        final MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                // E.g. x 40 gives 40 / 18 + 1 = 3 columns; past the grid it stays MAX.
                columns = Math.min(MAX, e.getX() / CELL + 1);
                rows = Math.min(MAX, e.getY() / CELL + 1);
                setToolTipText(columns + " x " + rows);
                repaint();
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                // Recomputes from the release point, so the size passed on is where the button
                // went up.
                mouseMoved(e);
                // Closes the open menus before passing on the size.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                picked.accept(columns, rows);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        for (int c = 0; c < MAX; c++) {
            for (int r = 0; r < MAX; r++) {
                g.setColor(c < columns && r < rows ? new Color(0xA9C4EB) : Color.WHITE);
                g.fillRect(c * CELL, r * CELL, CELL, CELL);
                g.setColor(Color.GRAY);
                g.drawRect(c * CELL, r * CELL, CELL, CELL);
            }
        }
    }
}
