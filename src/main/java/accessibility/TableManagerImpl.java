package accessibility;

import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.model.table.TableManager;
import com.lorvoria.editlive.view.ViewManager;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/** Converts cell widths from their laid-out sizes, writing the width attributes through the document modifier. */
public final class TableManagerImpl implements TableManager {
    private final ViewManager views;
    private final DocumentModifier modifier;

    public TableManagerImpl(final ViewManager views, final DocumentModifier modifier) {
        this.views = views;
        this.modifier = modifier;
    }

    @Override
    public void convertCellsToPercentage(final Element table) {
        final Rectangle bounds = views.getBounds(table);
        // With no laid-out bounds or zero width the table stays as it is, which avoids a zero
        // divisor.
        if (bounds != null && bounds.width > 0) {
            convert(table, bounds.width);
        }
    }

    @Override
    public void convertCellsToPixel(final Element table) {
        // Zero selects pixel widths in measure.
        convert(table, 0);
    }

    /** Measures every cell first, then writes the widths in one transaction: percent of tableWidth when it is positive, else pixels. */
    private void convert(final Element table, final int tableWidth) {
        // All bounds are read before any write, so each width comes from the same layout.
        final Map<Element, String> widths = new LinkedHashMap<Element, String>();
        measure(table, tableWidth, widths);
        modifier.startElementPropertiesTransaction();
        try {
            for (final Map.Entry<Element, String> e : widths.entrySet()) {
                final SimpleAttributeSet width = new SimpleAttributeSet();
                width.addAttribute(HTML.Attribute.WIDTH, e.getValue());
                modifier.setElementAttributes(e.getKey(), width, Collections.singletonList(CSS.Attribute.WIDTH));
            }
        } finally {
            // Ends the transaction even when a write throws.
            modifier.endElementPropertiesTransaction();
        }
    }

    private void measure(final Element element, final int tableWidth, final Map<Element, String> widths) {
        final Object tag = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
            final Rectangle cell = views.getBounds(element);
            if (cell != null) {
                // E.g. a 150 pixel cell in a 600 pixel table gives 25%. Pixel widths carry no
                // unit.
                widths.put(element, tableWidth > 0 ? Math.round(100f * cell.width / tableWidth) + "%" : String.valueOf(cell.width));
            }
            // Cells are not searched for nested tables.
            return;
        }
        for (int i = 0; i < element.getElementCount(); i++) {
            // Leaves cannot be cells, so only branches are visited.
            if (!element.getElement(i).isLeaf()) {
                measure(element.getElement(i), tableWidth, widths);
            }
        }
    }
}
