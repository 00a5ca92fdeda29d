package accessibility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Implementation of ThesaurusView. Puts suggestions in an easily readable
 * manner.
 */
public final class SuggestionPanelView
    implements ThesaurusView
{
    /**
     * The panel display the synonyms
     */
    private final JPanel panel;

    /**
     * Handles when users select a word to replace the search term.
     */
    private final SearchTextUpdater handler;

    /**
     * The component enabling users to navigate between suggestions.
     */
    private final NavigationPanel navigator;

    /**
     * The listeners for when users select a word to replace the search.
     */
    private final ListenerList<FieldMapper<ThesaurusEntry, Unit>, ThesaurusEntry> selectionListeners =
        ListenerList.create(new FunctionApplier());

    /**
     * The callback to call when we load a new word.
     */
    private PairConsumer<ThesaurusEntry, SuggestionHistory> callback = new PairConsumer<ThesaurusEntry, SuggestionHistory>()
    {
        @Override
        public final void accept(ThesaurusEntry entry, SuggestionHistory history)
        {
            // Navigation buttons redraw through this callback without pushing onto the history.
            showSuggestions(entry, history);
        }
    };

    /**
     * Creates a new <code>SuggestionPanelView</code> instance.
     */
    public SuggestionPanelView(SearchTextUpdater handler)
    {
        this.handler = handler;
        this.panel = new JPanel();
        this.panel.setBackground(Color.WHITE);
        navigator = new NavigationPanel(handler, callback);
    }

    /**
     * Displays the list of suggested words for the specified search.
     *
     * @param thesaurusEntry the search string.
     * @param history  the history to update
     */
    @Override
    public final void showSuggestions(final ThesaurusEntry thesaurusEntry, SuggestionHistory history)
    {
        panel.removeAll();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        // The navigator is rebuilt on every display so its arrows match the current history
        // position.
        navigator.update(history);

        // A null search shows only the navigator, with no header or results.
        if (!thesaurusEntry.isNull())
        {
            // the header showing the searched word with a link to insert it
            JPanel textBox = panel;

            // create the "insert this word" button
            ActionListener insertThisWord = new ActionListener()
            {
                @Override
                public final void actionPerformed(ActionEvent event)
                {
                    selectionListeners.fire(thesaurusEntry);
                }
            };

            // This local panel hides the field of the same name; "textBox" refers to the outer
            // result panel.
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBackground(UIManager.getColor("TextField.background"));
            panel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(0, 0, 10, 5),
                    BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY)));
            JLabel text = LabelFactory.createTextLabel(thesaurusEntry.getWord());
            FontHelper.setTitleFont(text, 22);
            panel.add(text, BorderLayout.BEFORE_LINE_BEGINS);
            panel.add(LinkButtonFactory.createButton(insertThisWord, "insertThisWord"),
                      BorderLayout.AFTER_LINE_ENDS);
            // in case the text is actually bigger than our panel... we restrict it to the size of the
            // containing panel.
            panel.setPreferredSize(new Dimension(450, panel.getPreferredSize().height));
            panel.setMaximumSize(panel.getPreferredSize());
            textBox.add(panel);

            // display each result
            for (ThesaurusEntry entry : ThesaurusLookup.lookup(thesaurusEntry))
            {
                // the panel in which to display a given result
                final GridBagConstraints anchor = new GridBagConstraints();
                anchor.anchor = GridBagConstraints.LINE_START;
                JPanel resultPanel = new JPanel(new GridBagLayout());
                resultPanel.setBackground(UIManager.getColor("TextField.background"));
                JLabel synonym = LabelFactory.createTextLabel(entry.getWord());
                FontHelper.setTitleFont(synonym, 16);

                anchor.gridwidth = 1;
                anchor.weighty = 0;
                anchor.fill = GridBagConstraints.NONE;
                resultPanel.add(synonym, anchor);

                // The placeholder row gets no listeners, parenthetical, insert link or nested
                // suggestions.
                if(!entry.toString().equals(ThesaurusLookup.EMPTY_PLACEHOLDER))
                {
                    // change color and cursor on hover
                    synonym.addMouseListener(new HoverHighlightListener(synonym, entry.getWord(), ""));
                    // Clicking a result pushes it onto the shared history, which drops any forward
                    // entries.
                    synonym.addMouseListener(new WordClickListener(this, this.handler, entry, history));

                    JLabel parenthetical = LabelFactory.createTextLabel(entry.getParenthetical());
                    FontHelper.setDetailFont(parenthetical, 13);
                    anchor.insets = new Insets(2, 10, 0, 0);
                    resultPanel.add(parenthetical, anchor);

                    // create a panel with a button to select this word...
                    JButton insertWord = LinkButtonFactory.createButton(new ActionListener()
                    {
                        @Override
                        public final void actionPerformed(ActionEvent event)
                        {
                            selectionListeners.fire(entry);
                        }
                    }, "insertWord");

                    // the insert this word link is the last thing in this row
                    anchor.gridwidth = GridBagConstraints.REMAINDER;
                    anchor.anchor = GridBagConstraints.LINE_END;
                    anchor.insets = new Insets(0, 0, 0, 5);
                    resultPanel.add(insertWord, anchor);

                    // Each result triggers a second lookup in the opposite direction, so drawing n
                    // results costs n+1 lookups.
                    List results = ThesaurusLookup.lookup(entry);
                    WrappingSuggestionPanel wrapPanel = new WrappingSuggestionPanel(this, handler, history);
                    wrapPanel.setSuggestions(results);

                    // we need the wrapping panel to be as small as possible
                    // so we set the vertical weight to 1 whilst setting the
                    // weightx to 0, so it takes centre space (we don't set
                    // 'gridwidth' to 'RELATIVE' as this occurs if any other
                    // request for an 'end of row' is made and that is what
                    // we want for the insert word button

                    anchor.insets = new Insets(0, 0, 0, 0);
                    anchor.weighty = 1;
                    anchor.fill = GridBagConstraints.VERTICAL;
                    anchor.anchor = GridBagConstraints.LINE_START;
                    resultPanel.add(wrapPanel, anchor);
                }
                // The maximum size is capped at the preferred size so BoxLayout does not stretch
                // rows vertically.
                resultPanel.setMaximumSize(resultPanel.getPreferredSize());
                this.panel.add(resultPanel);
            }
        }

        panel.updateUI();
    }

    /**
     * Retrieves the panel on which we'll display the synonyms.
     *
     * @return the panel on which we'll display the synonyms
     */
    @Override
    public final JComponent getContent()
    {
        return panel;
    }

    /**
     * Retrieves the navigate panel.
     *
     * @return the navigate panel
     */
    @Override
    public final JComponent getNavigator()
    {
        return navigator;
    }

    /**
     * Retrieves a footer panel whose size is 0x0.
     *
     * @return panel whose size is 0x0
     */
    @Override
    public final JComponent getFooter()
    {
        // A new, empty, zero-sized panel is returned on each call, so disabling one caller's
        // footer does not affect another's.
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(0, 0));
        return panel;
    }

    /**
     * Adds a listener for when users select a word to replace the search term.
     *
     * @param listener the listener to add
     */
    @Override
    public final void addSelectionListener(Binding<ThesaurusEntry> listener)
    {
        selectionListeners.add(e -> { listener.accept(e); return Unit.INSTANCE; });
    }
}
