package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Handles insertion and updating of search text. This class is
 * responsible for inserting new search text into the document.
 */
public class SearchTextUpdater
{
    /**
     * Our logger.
     */
    private static final Log LOG = LogFactory.getLog(SearchTextUpdater.class);

    /**
     * The document forming the search query.
     */
    private final Document document;

    /**
     * Creates a new <code>SearchTextUpdater</code> instance
     */
    public SearchTextUpdater(Document document)
    {
        this.document = document;
    }

    /**
     * Replaces the document's text with the word of the specified suggestion.
     *
     * @param entry the suggestion to insert
     */
    public final void setSearchText(ThesaurusEntry entry)
    {
        try
        {
            // All existing text is removed before the new word goes in at offset 0, so the field
            // holds only the word.
            document.remove(0, document.getLength());
            document.insertString(0, entry.getWord(), new MutableStyleSet());
        }
        catch (BadLocationException e)
        {
            // A failure is logged only at debug level and leaves the document partly or fully
            // cleared.
            LOG.debug("Unable to change search text in Thesaurus", e);
        }
    }

}
