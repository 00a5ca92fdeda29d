package accessibility;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Component allowing the user to navigate suggestions lists.
 */
public final class NavigationPanel
    extends JPanel
{
    /**
     * Updates the document with the selected word.
     */
    private final SearchTextUpdater handler;

    /**
     * Called when the user selects a new suggestion.
     */
    private final PairConsumer<ThesaurusEntry, SuggestionHistory> onSelect;

    /**
     * Creates a new <code>NavigationPanel</code> instance.
     *
     * @param handler  updates the document with the selected word
     * @param onSelect called when the user selects a new suggestion
     *
     * @pre handler != null
     * @pre onSelect != null
     */
    public NavigationPanel(SearchTextUpdater handler, PairConsumer<ThesaurusEntry, SuggestionHistory> onSelect)
    {
        this.onSelect = onSelect;
        this.handler = handler;
    }

    /**
     * Repopulates the panel with the any navigation buttons.
     *
     * @param history the history to action
     *
     * @pre history != null
     */
    public final void update(SuggestionHistory history)
    {
        // Old buttons are removed because their listeners hold the previous history object.
        removeAll();
        ActionListener previousListener = new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent event)
            {
                // The history index moves before the view redraws, so the new arrows reflect the
                // updated position.
                ThesaurusEntry entry = history.previous();
                onSelect.accept(entry, history);
                // The search field is updated after the redraw so it shows the entry now
                // displayed.
                handler.setSearchText(entry);
            }
        };

        ActionListener nextListener = new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent event)
            {
                ThesaurusEntry entry = history.next();
                onSelect.accept(entry, history);
                handler.setSearchText(entry);
            }
        };

        // Each button is enabled only when a move in that direction is possible, which keeps
        // previous() and next() from throwing.
        add(createNavButton("arrow-left", !history.isAtStart(), previousListener));
        add(createNavButton("arrow-right", !history.isAtEnd(), nextListener));

        // updateUI forces the replaced buttons to be repainted.
        updateUI();
    }

    /**
     * Creates a button for navigating the history.
     *
     * @param iconName the name of the arrow. Valid values are "arrow-left" and "arrow-right"
     * @param enabled  whether this button will be enabled
     * @param listener the callback when this button is selected
     * @return component for navigating the suggestion
     *
     * @pre iconName != null
     * @pre listener != null
     */
    private JButton createNavButton(String iconName, boolean enabled, ActionListener listener)
    {
        JButton button = LabelFactory.createButton();
        String path;

        if (enabled)
        {
            // The enabled and disabled icons differ only by a "-disabled" suffix; a missing
            // resource makes getResource return null and the icon constructor fail.
            path = "/com/lorvoria/editlive/java2/editor/images/" + iconName + ".png";
        }
        else
        {
            path = "/com/lorvoria/editlive/java2/editor/images/" + iconName + "-disabled.png";
        }

        button.setIcon(new ImageIcon(getClass().getResource(path)));

        button.addActionListener(listener);
        button.setPreferredSize(new Dimension(20, 22));
        button.setEnabled(enabled);
        return button;
    }
}
