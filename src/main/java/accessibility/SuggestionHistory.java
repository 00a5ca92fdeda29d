package accessibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the history of linked suggestions. It places
 * suggestions in a list and keeps track of the current position in the
 * list.
 * <p/>
 * For example, say the user searches for "car".
 * <ul>
 * <li> The <code>SuggestionHistory</code> would be initialized as follows:
 * <pre>
 *      index: 0, history: [car]</pre>
 * <li> When the user clicks on the suggestion "cat", the history would
 * be updated as follows:
 * <pre>
 *      index: 1, history: [car, cat]</pre>
 * <li> Then, if the user clicks the back button to return to "car", we get:
 * <pre>
 *      index: 0, history: [car, cat]</pre>
 * <li> If the user follows the link for "dog", we get:
 * <pre>
 *      index: 1, history: [car, dog]</pre>
 * As you can see, the "cat" suggestion is removed from the list because
 * it is no longer in the history.
 * </ul>
 */
public final class SuggestionHistory
{
    /**
     * List of entries to back and forth through.
     */
    private List<ThesaurusEntry> history;

    /**
     * Current location in the history list.
     */
    private int index;

    /**
     * Creates a new <code>SuggestionHistory</code> instance.
     */
    public SuggestionHistory(ThesaurusEntry entry)
    {
        // The index starts at 0 with one entry, so isAtStart and isAtEnd are both true at first.
        this.history = new ArrayList<ThesaurusEntry>();
        this.history.add(entry);
    }

    /**
     * Retrieves next entry in the list. We must already be looking at least
     * one entry back for this question to make sense...
     *
     * @return the next entry in the list
     *
     * @pre !isAtEnd()
     */
    public final ThesaurusEntry next()
    {
        // Throws rather than clamping, so callers must check isAtEnd first.
        if (isAtEnd())
            throw new IndexOutOfBoundsException("Cannot move forward. Already at end of list.");

        index++;
        return this.history.get(index);
    }

    /**
     * Moves back to the previous suggestion. Only valid when we're not at
     * the start of the list.
     *
     * @return the previous suggestion
     *
     * @pre !isAtStart()
     */
    public final ThesaurusEntry previous()
    {
        if (isAtStart())
            throw new IndexOutOfBoundsException("Cannot move backward. Already at beginning of list.");

        index--;
        return this.history.get(index);
    }

    /**
     * Add an entry to the history.
     *
     * @param entry suggestion to add to the history
     */
    public final void push(ThesaurusEntry entry)
    {
        // Entries after the new index are removed so that forward history is dropped after
        // branching. For example, with [car, cat, dog] at index 0, pushing "bird" gives [car,
        // bird] at index 1.
        index++;

        // get rid of any suggestions in front of us...
        for (int i = history.size() - 1; i >= index; i--)
        {
            history.remove(i);
        }

        // now put us on back there...
        history.add(entry);
    }

    /**
     * Checks whether we're at the beginning of the list, that is, whether
     * there is no previous suggestion.
     *
     * @return whether we're at the beginning of the list
     */
    public final boolean isAtStart()
    {
        return index == 0;
    }

    /**
     * Checks whether we're at the end of the list, that is, whether there
     * is no next suggestion.
     *
     * @return true if we're at the end of the list
     */
    public final boolean isAtEnd()
    {
        // Uses >= so that a list whose last entry is at the index counts as the end.
        return index >= history.size() - 1;
    }

}
