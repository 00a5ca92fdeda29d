/*
 * Turns a table element into a row-by-column grid in which each TD or TH takes the first free slot
 * of its row and the same Cell object fills every slot its rowspan and colspan cover. Rows may
 * differ in length, and a null slot is one no cell covers. pasteAtCell, pasteRows and pasteColumns
 * change this grid in place. toHtml walks it row by row, writing each Cell once at its first slot
 * and an empty td for each null slot. rowAttrs runs parallel to grid, and slot grows both lists
 * together.
 */
package accessibility;

import com.lorvoria.editlive.common.ElementUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * A table as a grid of cells, where a spanning cell fills every slot it covers; cells can be
 * pasted in from another grid, and the grid written back as table HTML.
 */
public final class TableGrid {
    private static final class Cell {
        /**
         * This is the source element, or null for cells made by a paste or a copy; find matches on
         * it by identity.
         */
        final Element element;
        final String tag;
        final String attrs;
        /**
         * Not final because pasteAtCell overwrites the content of existing cells.
         */
        String content;

        Cell(final Element element, final String tag, final String attrs, final String content) {
            this.element = element;
            this.tag = tag;
            this.attrs = attrs;
            this.content = content;
        }
    }

    /**
     * Already rendered as HTML text, each attribute with a leading space, such as border="1"
     * preceded by a space.
     */
    private final String tableAttrs;
    /**
     * There is one entry per grid row, at the same index as that row.
     */
    private final List<String> rowAttrs = new ArrayList<String>();
    /**
     * grid.get(r).get(c) is the Cell covering that slot, or null.
     */
    private final List<List<Cell>> grid = new ArrayList<List<Cell>>();

    public TableGrid(final Element table) {
        tableAttrs = attributes(table.getAttributes());
        final List<Element> rows = new ArrayList<Element>();
        for (int i = 0; i < table.getElementCount(); i++) {
            final Element child = table.getElement(i);
            // When the child is itself a TR the condition skips this loop; otherwise its direct TR
            // children are collected, as from a tbody, one level deep only.
            for (int j = 0; ElementUtils.getTag(child) != HTML.Tag.TR && j < child.getElementCount(); j++) {
                if (ElementUtils.getTag(child.getElement(j)) == HTML.Tag.TR) {
                    rows.add(child.getElement(j));
                }
            }
            if (ElementUtils.getTag(child) == HTML.Tag.TR) {
                rows.add(child);
            }
        }
        for (int r = 0; r < rows.size(); r++) {
            // Called first so that grid and rowAttrs reach row r, which rowAttrs.set needs.
            slot(r, 0);
            rowAttrs.set(r, attributes(rows.get(r).getAttributes()));
            int c = 0;
            for (int i = 0; i < rows.get(r).getElementCount(); i++) {
                final Element td = rows.get(r).getElement(i);
                final HTML.Tag tag = ElementUtils.getTag(td);
                if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
                    // This skips slots already filled by a rowspan from a row above: if row 0 has
                    // a rowspan-2 cell at column 0, row 1's first td lands in column 1.
                    while (slot(r, c) != null) {
                        c++;
                    }
                    final Cell cell = new Cell(td, tag.toString(), attributes(td.getAttributes()), content(td));
                    final int rowSpan = span(td, HTML.Attribute.ROWSPAN);
                    final int colSpan = span(td, HTML.Attribute.COLSPAN);
                    // The same Cell instance goes into every covered slot, which find, isOrigin
                    // and toHtml rely on.
                    for (int y = 0; y < rowSpan; y++) {
                        for (int x = 0; x < colSpan; x++) {
                            set(r + y, c + x, cell);
                        }
                    }
                    // c moves past the span, and the next cell again skips any slots that are
                    // already filled.
                    c += colSpan;
                }
            }
        }
    }

    /** Where the cell element lies: x the column, y the row, width and height its spans; null if absent. */
    public Rectangle find(final Element element) {
        Rectangle found = null;
        for (int r = 0; r < grid.size(); r++) {
            for (int c = 0; c < grid.get(r).size(); c++) {
                final Cell cell = grid.get(r).get(c);
                if (cell != null && cell.element == element) {
                    // The union of the 1x1 slots gives the span: a colspan-2 cell at row 1, column
                    // 2 yields x 2, y 1, width 2, height 1.
                    found = found == null ? new Rectangle(c, r, 1, 1) : found.union(new Rectangle(c, r, 1, 1));
                }
            }
        }
        return found;
    }

    public int getDisplayRows() {
        return grid.size();
    }

    public int getDisplayColumns() {
        // Rows can differ in length, so the width is that of the widest row.
        int width = 0;
        for (final List<Cell> row : grid) {
            width = Math.max(width, row.size());
        }
        return width;
    }

    /** Writes the source's cell contents over the cells from the given cell on, growing the table as needed. */
    public void pasteAtCell(final TableGrid source, final Element cell) {
        // cell must lie in this grid, because find returns null otherwise and origin is used
        // without a check.
        final Rectangle origin = find(cell);
        for (int r = 0; r < source.grid.size(); r++) {
            for (int c = 0; c < source.grid.get(r).size(); c++) {
                final Cell from = source.grid.get(r).get(c);
                // Only each source cell's top-left slot is copied, so a spanning source cell is
                // pasted once, at its origin's offset.
                if (from != null && source.isOrigin(r, c)) {
                    Cell to = slot(origin.y + r, origin.x + c);
                    // An empty target slot gets a new plain td. An existing target keeps its tag
                    // and attributes and takes only the content, so a spanning target hit by
                    // several source cells keeps the last content written.
                    if (to == null) {
                        set(origin.y + r, origin.x + c, to = new Cell(null, "td", "", ""));
                    }
                    to.content = from.content;
                }
            }
        }
    }

    /** Inserts copies of the source's rows before the given row. */
    public void pasteRows(final TableGrid source, final int startRow) {
        // The shared map gives all slots of one spanning source Cell a single copy, so toHtml
        // still writes it once.
        final Map<Cell, Cell> copies = new IdentityHashMap<Cell, Cell>();
        for (int r = 0; r < source.grid.size(); r++) {
            final List<Cell> row = new ArrayList<Cell>();
            for (final Cell cell : source.grid.get(r)) {
                row.add(copy(cell, copies));
            }
            // startRow must lie between 0 and the current row count, and each row and its
            // attributes are inserted at the same index.
            grid.add(startRow + r, row);
            rowAttrs.add(startRow + r, source.rowAttrs.get(r));
        }
    }

    /** Inserts copies of the source's columns before the given column, adding rows if the source has more. */
    public void pasteColumns(final TableGrid source, final int startCol) {
        final Map<Cell, Cell> copies = new IdentityHashMap<Cell, Cell>();
        // Every row gets exactly this many new slots; where a source row is shorter, or missing,
        // the gaps get fresh empty td cells.
        final int width = source.getDisplayColumns();
        for (int r = 0; r < Math.max(grid.size(), source.grid.size()); r++) {
            // This pads row r to startCol - 1 so that inserting at startCol is in range. With
            // startCol 0 it asks for column -1, which only makes sure the row exists and returns
            // null.
            slot(r, startCol - 1);
            for (int c = 0; c < width; c++) {
                final List<Cell> from = r < source.grid.size() ? source.grid.get(r) : new ArrayList<Cell>();
                grid.get(r).add(startCol + c, copy(c < from.size() ? from.get(c) : null, copies));
            }
        }
    }

    public String toHtml() {
        final StringBuilder html = new StringBuilder("<table").append(tableAttrs).append('>');
        // An identity map of the Cells already written: a spanning cell is emitted at its first
        // slot in row order and skipped in its other slots, and its rowspan and colspan stay in
        // attrs.
        final Map<Cell, Cell> written = new IdentityHashMap<Cell, Cell>();
        final int width = getDisplayColumns();
        for (int r = 0; r < grid.size(); r++) {
            html.append("<tr").append(rowAttrs.get(r)).append('>');
            for (int c = 0; c < width; c++) {
                final Cell cell = c < grid.get(r).size() ? grid.get(r).get(c) : null;
                // Slots past the end of a short row, or covered by no cell, are written as empty
                // td.
                if (cell == null) {
                    html.append("<td></td>");
                } else if (written.put(cell, cell) == null) {
                    html.append('<').append(cell.tag).append(cell.attrs).append('>').append(cell.content)
                        .append("</").append(cell.tag).append('>');
                }
            }
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }

    private boolean isOrigin(final int r, final int c) {
        final Cell cell = grid.get(r).get(c);
        // A slot is a cell's origin when the same cell is neither in the slot above nor in the
        // slot to the left: a colspan-2 cell at (0,0) and (0,1) is the origin only at (0,0).
        return (r == 0 || c >= grid.get(r - 1).size() || grid.get(r - 1).get(c) != cell)
            && (c == 0 || grid.get(r).get(c - 1) != cell);
    }

    private static Cell copy(final Cell cell, final Map<Cell, Cell> copies) {
        if (cell != null && !copies.containsKey(cell)) {
            copies.put(cell, new Cell(null, cell.tag, cell.attrs, cell.content));
        }
        // A null cell gives a new empty td on every call; any other cell gives the one copy made
        // for it in this paste, without an element.
        return cell == null ? new Cell(null, "td", "", "") : copies.get(cell);
    }

    /** The cell at the slot, after growing the grid to reach it (new slots are empty). */
    private Cell slot(final int r, final int c) {
        // rowAttrs grows with grid so the two stay aligned, and new rows get no attributes.
        while (grid.size() <= r) {
            grid.add(new ArrayList<Cell>());
            rowAttrs.add("");
        }
        while (grid.get(r).size() <= c) {
            grid.get(r).add(null);
        }
        return c < 0 ? null : grid.get(r).get(c);
    }

    private void set(final int r, final int c, final Cell cell) {
        slot(r, c);
        grid.get(r).set(c, cell);
    }

    private static int span(final Element cell, final HTML.Attribute attribute) {
        try {
            // String.valueOf turns a missing attribute into "null", which fails to parse and gives
            // 1; a value of 0 or less also gives 1.
            return Math.max(1, Integer.parseInt(String.valueOf(cell.getAttributes().getAttribute(attribute)).trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The HTML attributes, with CSS attributes gathered into a style attribute. */
    private static String attributes(final AttributeSet set) {
        final StringBuilder html = new StringBuilder();
        final StringBuilder css = new StringBuilder();
        for (final Enumeration<?> names = set.getAttributeNames(); names.hasMoreElements(); ) {
            final Object name = names.nextElement();
            // Swing's ENDTAG marker is not written out as an attribute.
            if (name instanceof HTML.Attribute && name != HTML.Attribute.ENDTAG) {
                html.append(' ').append(name).append("=\"").append(escape(String.valueOf(set.getAttribute(name)))).append('"');
            } else if (name instanceof CSS.Attribute) {
                // CSS entries are joined as "name: value; " and trimmed once at the end, giving
                // for example color: red; font-weight: bold;
                css.append(name).append(": ").append(set.getAttribute(name)).append("; ");
            }
        }
        // With align center and CSS color red the result is align="center" style="color: red;"
        // after a leading space; without CSS no style attribute is added.
        return css.length() == 0 ? html.toString() : html.append(" style=\"").append(escape(css.toString().trim())).append('"').toString();
    }

    /** The HTML inside the element: leaves with their inline tags, implied paragraphs unwrapped. */
    private static String content(final Element element) {
        final StringBuilder html = new StringBuilder();
        for (int i = 0; i < element.getElementCount(); i++) {
            final Element child = element.getElement(i);
            final HTML.Tag tag = ElementUtils.getTag(child);
            // For a content leaf, each HTML.Tag key among its attributes, such as b or a, opens a
            // tag before the text, and the closing tags are built in reverse so they nest.
            if (tag == HTML.Tag.CONTENT) {
                final StringBuilder close = new StringBuilder();
                for (final Enumeration<?> names = child.getAttributes().getAttributeNames(); names.hasMoreElements(); ) {
                    final Object name = names.nextElement();
                    if (name instanceof HTML.Tag) {
                        final Object value = child.getAttributes().getAttribute(name);
                        html.append('<').append(name).append(value instanceof AttributeSet ? attributes((AttributeSet) value) : "").append('>');
                        close.insert(0, "</" + name + ">");
                    }
                }
                try {
                    // Newlines in the leaf's text range, such as a paragraph's closing newline,
                    // are removed before escaping.
                    html.append(escape(child.getDocument().getText(child.getStartOffset(),
                            child.getEndOffset() - child.getStartOffset()).replace("\n", ""))).append(close);
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            } else if (tag == HTML.Tag.IMPLIED) {
                // Implied paragraphs add only their contents, so cell text is not wrapped in an
                // extra p.
                html.append(content(child));
            } else if (tag != null && child.isLeaf() && tag != HTML.Tag.COMMENT) {
                // Other leaves, such as img or br, are written as opening tags only, and comments
                // are dropped.
                html.append('<').append(tag).append(attributes(child.getAttributes())).append('>');
            } else if (tag != null && !child.isLeaf()) {
                // Branch elements, such as a p or a nested table, are written with their
                // attributes, and their contents are built recursively.
                html.append('<').append(tag).append(attributes(child.getAttributes())).append('>').append(content(child))
                    .append("</").append(tag).append('>');
            }
        }
        return html.toString();
    }

    private static String escape(final String text) {
        // & is replaced first, so the entities added after it are not escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
