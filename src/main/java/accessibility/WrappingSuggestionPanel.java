/*
 * Shows thesaurus entries as HTML labels in a left-aligned flow with no gaps. setSuggestions
 * replaces every label, and getPreferredSize predicts the rows wrapped at WIDTH so the panel asks
 * for a height that fits. Clicks go to WordClickListener together with the view, handler and
 * history given here.
 */
package accessibility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** The further suggestions of one result, as clickable words that wrap at a fixed width. */
public final class WrappingSuggestionPanel extends JPanel
{
    private static final int WIDTH = 300;
    private final ThesaurusView view;
    private final SearchTextUpdater handler;
    private final SuggestionHistory history;

    public WrappingSuggestionPanel(ThesaurusView view, SearchTextUpdater handler, SuggestionHistory history)
    {
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
        this.view = view;
        this.handler = handler;
        this.history = history;
        setBackground(UIManager.getColor("TextField.background"));
    }

    /** Shows each entry as a word that looks up that entry when clicked. */
    public void setSuggestions(List<ThesaurusEntry> suggestions)
    {
        // Drops the previous result's labels before adding the new ones.
        removeAll();
        for (int i = 0; i < suggestions.size(); i++)
        {
            ThesaurusEntry entry = suggestions.get(i);
            // Every label but the last carries a comma and non-breaking space, so the separator
            // stays with its word when rows wrap.
            String suffix = i < suggestions.size() - 1 ? ",&nbsp;" : "";
            JLabel label = LabelFactory.createTextLabel("<html>" + entry.getWord() + suffix + "</html>");
            // The placeholder entry is shown but gets no listeners, so it cannot be hovered or
            // clicked.
            if (!entry.toString().equals(ThesaurusLookup.EMPTY_PLACEHOLDER))
            {
                label.addMouseListener(new HoverHighlightListener(label, entry.getWord(), suffix));
                label.addMouseListener(new WordClickListener(view, handler, entry, history));
            }
            add(label);
        }
    }

    /** The size of the words laid out in rows no wider than WIDTH. */
    @Override
    public Dimension getPreferredSize()
    {
        int width = 0, rowWidth = 0, height = 0, rowHeight = 0;
        for (Component c : getComponents())
        {
            Dimension d = c.getPreferredSize();
            // Wraps only when the row already holds something, so a label wider than WIDTH still
            // gets a row of its own; widths 120, 150 and 80 give rows of 270 and 80, so the width
            // is 270.
            if (rowWidth > 0 && rowWidth + d.width > WIDTH)
            {
                height += rowHeight;
                rowWidth = rowHeight = 0;
            }
            rowWidth += d.width;
            rowHeight = Math.max(rowHeight, d.height);
            width = Math.max(width, rowWidth);
        }
        // The loop adds a row's height only when the next row starts, so the last row's height is
        // added here; no labels give 0 by 0.
        return new Dimension(width, height + rowHeight);
    }
}
