/*
 * Holds two lists of on/off flags, one for error types and one for standards, made through the
 * static factory and read back unchanged by the two accessors.
 */
package accessibility;

import java.util.List;

/** Which error types and standards the accessibility report shows, each with whether it is on. */
public final class AccessibilityChecks
{
    private final List<Pair<ErrorType, Boolean>> errorTypes;
    private final List<Pair<Standard, Boolean>> standards;

    /**
     * The lists are stored as passed, not copied, so later changes by the caller show through the
     * accessors.
     */
    private AccessibilityChecks(List<Pair<ErrorType, Boolean>> errorTypes, List<Pair<Standard, Boolean>> standards)
    {
        this.errorTypes = errorTypes;
        this.standards = standards;
    }

    public static AccessibilityChecks of(List<Pair<ErrorType, Boolean>> errorTypes, List<Pair<Standard, Boolean>> standards)
    {
        return new AccessibilityChecks(errorTypes, standards);
    }

    public List<Pair<ErrorType, Boolean>> errorTypes() { return errorTypes; }

    public List<Pair<Standard, Boolean>> standards() { return standards; }
}
