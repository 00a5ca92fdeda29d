package accessibility;

/** The editor's build. */
public final class BuildInfo {
    private BuildInfo() {
    }

    /** The Implementation-Version of the editor's jar, or "development" when run from classes. */
    public static String version() {
        // The version comes from the jar manifest and is null when classes run unpacked.
        final String v = BuildInfo.class.getPackage().getImplementationVersion();
        return v == null ? "development" : v;
    }
}
