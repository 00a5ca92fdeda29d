package accessibility;

import javax.swing.UIManager;

/** The platform and look and feel the toolbar is drawn for. */
public final class PlatformContext {
    final boolean mac;
    final String lookAndFeel;

    public PlatformContext(final String osName, final String lookAndFeel) {
        // The prefix check ignores case, so "Mac OS X" counts as mac. osName must not be null.
        this.mac = osName.toLowerCase().startsWith("mac");
        this.lookAndFeel = lookAndFeel;
    }

    /** The running platform and the current look and feel. */
    public static PlatformContext current() {
        // A missing os.name reads as "", which is never mac.
        return new PlatformContext(System.getProperty("os.name", ""), UIManager.getLookAndFeel().getID());
    }
}
