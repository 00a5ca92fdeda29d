package accessibility;

/** The editor's build as the bean hands it to the editor factory (as its mode settings) and to the version manager. */
public final class VersionInfo implements ModeSettings {
    public final String version = BuildInfo.version();
}
