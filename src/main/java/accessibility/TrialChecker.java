package accessibility;

/** STAND-IN for the licence server's trial check: no trial is ever available. */
public final class TrialChecker {
    private TrialChecker() {
    }

    /** Always false. */
    public static boolean isAvailable(final String host) {
        return false;
    }
}
