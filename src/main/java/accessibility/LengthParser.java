package accessibility;

/** Finds the length in a CSS value such as a border shorthand ("2px solid red" gives "2px"). */
public final class LengthParser
{
    private final String value;

    private LengthParser(String value)
    {
        this.value = value;
    }

    /** The first part that starts with a digit or a point, or "" when there is none. */
    public static LengthParser parse(String text)
    {
        // Splitting a blank text gives one empty part, which the length check skips. "-1px" starts
        // with '-' and is not found.
        for (String part : text.trim().split("\\s+")) {
            if (part.length() > 0 && (Character.isDigit(part.charAt(0)) || part.charAt(0) == '.')) {
                return new LengthParser(part);
            }
        }
        return new LengthParser("");
    }

    public String value()
    {
        return value;
    }
}
