package accessibility;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.text.Utilities;

/** Selects the word at the caret, or the word just before it when the caret ends a word. */
public final class SelectWordAction extends TextAction
{
    public SelectWordAction()
    {
        super("selectwordaction");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JTextComponent target = getTextComponent(e);
        int[] word = wordAt(target);
        // When the position can't be read, nothing is selected.
        if (word != null) target.select(word[0], word[1]);
    }

    /** The selected text, else the word at the caret; null when there is none. */
    public static String wordAtCaret(JTextComponent text)
    {
        int[] word = wordAt(text);
        try
        {
            // An existing selection wins over the word, even when the caret is elsewhere.
            return text.getSelectedText() != null || word == null ? text.getSelectedText() : text.getText(word[0], word[1] - word[0]);
        }
        catch (BadLocationException e)
        {
            return null;
        }
    }

    /** Start and end of the word at the caret; null when there is none. */
    static int[] wordAt(JTextComponent text)
    {
        try
        {
            int pos = text.getCaretPosition();
            // At the end of the text, or on a non-letter, non-digit character, the position steps
            // back one, so a caret just after "word" still finds it. Position 0 never steps back.
            if (pos > 0 && (pos == text.getDocument().getLength() || !Character.isLetterOrDigit(text.getText(pos, 1).charAt(0)))) pos--;
            return new int[] {Utilities.getWordStart(text, pos), Utilities.getWordEnd(text, pos)};
        }
        catch (BadLocationException e)
        {
            // Null instead of a range when a position is out of the document.
            return null;
        }
    }
}
