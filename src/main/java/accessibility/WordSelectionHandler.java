/*
 * Inserts a chosen suggestion into the editor through SuggestionInserter, then disposes the
 * thesaurus dialog; accept casts its argument, so it must be a ThesaurusEntry.
 */
package accessibility;

final class WordSelectionHandler
    implements Binding
{
    private SuggestionInserter suggestionInserter;
    private ThesaurusDialog dialog;

    WordSelectionHandler(SuggestionInserter suggestionInserter, ThesaurusDialog dialog)
    {
        super();
        this.suggestionInserter = suggestionInserter;
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object value)
    {
        ThesaurusEntry entry = (ThesaurusEntry)value;
        this.suggestionInserter.insertSuggestion(entry);
        this.dialog.dispose();
    }
}
