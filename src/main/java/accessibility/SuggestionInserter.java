package accessibility;

import java.awt.event.ActionEvent;

/**
 * Class used to insert suggestion into an editor.
 */
public final class SuggestionInserter
{
    /**
     * The associated editor.
     */
    private final EditableTextComponent editor;

    /**
     * Creates a new <code>SuggestionInserter</code> instance
     */
    public SuggestionInserter(EditableTextComponent editor)
    {
        this.editor = editor;
    }

    /**
     * Replaces the word at the caret with the word of the suggestion.
     */
    public final void insertSuggestion(ThesaurusEntry suggestion)
    {
        // An empty suggestion leaves the editor untouched; a null text would throw here instead.
        if (suggestion.toString().isEmpty()) return;
        // select the word
        new SelectWordAction().actionPerformed(
                new ActionEvent(this.editor, ActionEvent.ACTION_PERFORMED, "selectwordaction"));

        // replace it with our suggestion
        editor.replaceSelection(suggestion.getWord());
    }

}
