package accessibility;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Changes a link's color to blue and cursor to a hand when the user mouses
 * over it.
 */
public final class HoverHighlightListener
    extends MouseAdapter
{
    /**
     * The label to highlight.
     */
    private final JLabel label;

    /**
     * The word portion of suggestion.
     */
    private final String word;

    /**
     * The suffix to the word portion of the suggestion.
     */
    private final String suffix;

    /**
     * Creates a new mouse listener which changes the cursor and color
     *
     * @param ssbLabel the label to listen to
     * @param word     the word portion of the displayed text
     * @param suffix   the suffix of the displayed component
     */
    public HoverHighlightListener(JLabel ssbLabel, String word, String suffix)
    {
        label = ssbLabel;
        this.word = word;
        this.suffix = suffix;
    }

    /**
     * Invoked when the mouse enters a component.
     */
    @Override
    public final void mouseEntered(MouseEvent event)
    {
        // The word and suffix go into HTML without escaping, so characters such as '<' in a word
        // are read as markup.
        String htmlText = "<html><font color='blue'>" + word + "</font>" + suffix + "</html>";
        label.setText(htmlText);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Invoked when the mouse exits a component.
     */
    @Override
    public final void mouseExited(MouseEvent event)
    {
        // Removes only the colour; the text stays HTML-formatted after the first hover.
        String htmlText = "<html>" + word + suffix + "</html>";
        label.setText(htmlText);
        label.setCursor(Cursor.getDefaultCursor());
    }
}
