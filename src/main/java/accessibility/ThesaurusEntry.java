package accessibility;

/**
 * Represents a suggestion in the Thesaurus.
 */
public final class ThesaurusEntry
{
    /**
     * Whether this suggestion is reverse.
     */
    private final boolean reverse;

    /**
     * The suggestion text.
     */
    private final String text;

    /**
     * Creates a new <code>ThesaurusEntry</code> instance.
     */
    public ThesaurusEntry(String suggestion, boolean reverse)
    {
        this.reverse = reverse;
        this.text = suggestion;
    }

    /**
     * Gets whether this suggestion is reverse.
     *
     * @return whether this suggestion is reverse
     */
    public final boolean isReverse()
    {
        return reverse;
    }

    /**
     * Gets whether this suggestion is null.
     *
     * @return whether this suggestion is null
     */
    public final boolean isNull()
    {
        return text == null;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString()
    {
        return text;
    }

    /**
     * Retrieves the word part of this suggestion.
     *
     * @return the word part of this suggestion
     */
    public final String getWord()
    {
        // For "bright (clever)" the word is "bright"; a '(' at index 0 or no '(' returns the whole
        // text.
        return text.indexOf('(') > 0 ? text.substring(0, text.indexOf('(')).trim() : text;
    }

    /**
     * Retrieves the parenthetical part of this suggestion.
     *
     * @return the parenthetical part of this suggestion
     */
    public final String getParenthetical()
    {
        // For "bright (clever)" this gives "clever"; it throws if a '(' after index 0 has no ')'
        // following it.
        return text.indexOf('(') > 0 ? text.substring(text.indexOf('(') + 1, text.indexOf(')')).trim() : "";
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param other the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     *         argument; <code>false</code> otherwise.
     */
    @Override
    public final boolean equals(Object other)
    {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        ThesaurusEntry that = (ThesaurusEntry)other;

        if (reverse != that.reverse) return false;
        // Two entries are equal only if both the direction and the text match, with two null texts
        // counting as equal.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;

        return true;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return a hash code value for this object.
     */
    @Override
    public final int hashCode()
    {
        int result = (reverse ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
