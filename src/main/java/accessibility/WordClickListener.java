package accessibility;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Implementation of the mouse listener allowing quick navigation through the suggestions.
 */
public final class WordClickListener
    extends MouseAdapter
{
    /**
     * Callback which updates the view with the selected suggestion.
     */
    private final ThesaurusView view;

    /**
     * Handles when users select a word to replace the search term.
     */
    private final SearchTextUpdater handler;

    /**
     * The word associated with this navigation.
     */
    private final ThesaurusEntry suggestion;

    /**
     * The result history
     */
    private final SuggestionHistory history;

    /**
     * Creates a new <code>WordClickListener</code> instance.
     */
    public WordClickListener(ThesaurusView view, SearchTextUpdater handler, ThesaurusEntry suggestion, SuggestionHistory history)
    {
        this.view = view;
        this.handler = handler;
        this.suggestion = suggestion;
        this.history = history;
    }

    /**
     * Invoked when the mouse has been clicked on a component.
     */
    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // The push happens before the redraw, so the navigator sees the new position and disables
        // forward navigation.
        history.push(suggestion);
        view.showSuggestions(suggestion, history);
        // The search field is updated last, so it matches the word now on display.
        handler.setSearchText(suggestion);
    }
}
