package accessibility;

import java.util.List;

/** A value that may be missing, with the log that tells how it was got or why it failed. */
public final class OptionalResult<T>
{
    private final Optional<T> value;
    private final List<String> log;

    /**
     * The given list itself is kept, not a copy, so later changes to it show through getLog.
     */
    public OptionalResult(Optional<T> value, List<String> log)
    {
        this.value = value;
        this.log = log;
    }

    public Optional<T> getValue()
    {
        return value;
    }

    public List<String> getLog()
    {
        return log;
    }
}
