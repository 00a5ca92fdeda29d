package accessibility;

/**
 * Runs when a suggestion is chosen, inserting it into the editor and then disposing of the dialog.
 */
final class WordSelectionHandler
    implements Binding
{
    private SuggestionInserter suggestionInserter;
    private ThesaurusDialog dialog;

    WordSelectionHandler(SuggestionInserter suggestionInserter1, ThesaurusDialog thesaurusdialog)
    {
        super();
        this.suggestionInserter = suggestionInserter1;
        this.dialog = thesaurusdialog;
    }

    @Override
    public final void accept(Object _value)
    {
        ThesaurusEntry entry = (ThesaurusEntry)_value;
        this.suggestionInserter.insertSuggestion(entry);
        // Disposal comes after the insertion, so the editor is changed before the dialog goes
        // away.
        this.dialog.dispose();
    }
}
