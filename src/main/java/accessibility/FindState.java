package accessibility;

/** Where a find-and-replace search stands: the search text, the document text and the offsets. */
public final class FindState
{
    public boolean matchCase;
    public boolean wholeWord;
    public String searchText = "";
    public String documentText = "";
    public int foundIndex;
    public int searchOffset;

    /** The text as searched: null as "", non-breaking spaces as spaces. */
    public static String normalize(String text)
    {
        return text == null ? "" : text.replace('\u00a0', ' ');
    }

    /** Keeps the normalized text, lower-cased when the case need not match. */
    public void setDocumentText(String text)
    {
        // With matchCase off the stored text is lower-cased here.
        documentText = matchCase ? normalize(text) : normalize(text).toLowerCase();
    }

    /** Moves the search offset past the match found. */
    public void advance()
    {
        // The next search starts just after the match: found at 10 with a 3-character search text
        // gives 13.
        searchOffset = foundIndex + searchText.length();
    }

    /** The document character at the index; a space outside the text. */
    public char charAt(int index)
    {
        // Reading past either end as a space lets whole-word checks at the text's edges need no
        // special case.
        return index < 0 || index >= documentText.length() ? ' ' : documentText.charAt(index);
    }

    /** The replacement with each space that follows a space made non-breaking, so HTML keeps it. */
    public String prepareReplacement(String text)
    {
        StringBuilder out = new StringBuilder(text.length());
        // Starts from the document character before the match, so a leading space after a space is
        // kept.
        char previous = charAt(foundIndex - 1);
        for (char c : text.toCharArray())
        {
            out.append(c == ' ' && (previous == ' ' || previous == '\u00a0') ? '\u00a0' : c);
            // Reads back what was written, so three spaces after a letter become space, nbsp,
            // nbsp.
            previous = out.charAt(out.length() - 1);
        }
        return out.toString();
    }
}
