package accessibility;

import javax.swing.JComponent;

/**
 * Specifies the view elements necessary for the Thesarus dialog.
 */
public interface ThesaurusView
{
    /**
     * Displays the list of suggested words for the specified search.
     *
     * @param search  the search string.
     * @param history the history to update
     */
    void showSuggestions(ThesaurusEntry search, SuggestionHistory history);

    /**
     * Retrieves the central component on which the synonyms will be displayed.
     *
     * @return the central component on which the synonyms will be displayed
     */
    JComponent getContent();

    /**
     * Retrieves the component with navigation buttons (back, forward)
     *
     * @return the component with navigation buttons
     */
    JComponent getNavigator();

    /**
     * Retrieves the footer panel with optional content.
     *
     * @return the footer panel with optional content
     */
    JComponent getFooter();

    /**
     * Adds a listener for when the user selects a word in the suggestion list.
     *
     * @param listener the listener for when a user selects a word
     */
    void addSelectionListener(Binding<ThesaurusEntry> listener);
}
