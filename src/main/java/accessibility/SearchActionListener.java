package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Action listener that handles searching and displaying of synonyms.
 */
public class SearchActionListener
    implements ActionListener
{
    /**
     * The logger.
     */
    private static final Log LOG = LogFactory.getLog(SearchActionListener.class);

    /**
     * The view this action listener changes.
     */
    private final ThesaurusView view;

    /**
     * The document holding the search text.
     */
    private final Document document;

    /**
     * Creates a new <code>SearchActionListener</code> instance.
     */
    public SearchActionListener(ThesaurusView view, Document document)
    {
        this.view = view;
        this.document = document;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // May be null if reading the document fails; the resulting entry is then null and no
        // suggestions are shown.
        String searchWord = getSearchText();
        ThesaurusEntry search = new ThesaurusEntry(searchWord, false);
        // Each new search starts a fresh history, so back and forward navigation from earlier
        // searches is discarded.
        SuggestionHistory history = new SuggestionHistory(search);
        view.showSuggestions(search, history);
        view.getFooter().setEnabled(false);
    }

    /**
     * Gets the word we're searching for.
     *
     * @return the word we're searching for
     */
    private String getSearchText()
    {
        String searchWord;

        try
        {
            searchWord = document.getText(0, document.getLength());
        }
        catch (BadLocationException e)
        {
            LOG.error("Failed to retrieve search text.", e);
            // Returns null rather than an empty string so that ThesaurusEntry.isNull reports the
            // failure.
            searchWord = null;
        }

        return searchWord;
    }
}
