package accessibility;

import com.lorvoria.version.VersionManager;

/** The editor's version for a host program. */
public final class VersionManagerImpl implements VersionManager {
    private final VersionInfo versionInfo;

    public VersionManagerImpl(final VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
