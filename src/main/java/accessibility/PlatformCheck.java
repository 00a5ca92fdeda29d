package accessibility;

/** Platform questions the toolbar asks. */
public final class PlatformCheck {
    private PlatformCheck() {
    }

    /** The Mac look and feel draws its own button frames, so buttons paint no border there. */
    public static boolean hidesBorders(final PlatformContext context) {
        // A null context gives false, so the buttons keep their borders.
        return context != null && "Aqua".equals(context.lookAndFeel);
    }

    /** Whether the editor runs on the platform's operating system. */
    public static boolean isPlatform(final com.lorvoria.editlive.java2.editor.Platform platform) {
        // Only the os fields are compared, so any Platform with the running OS matches.
        return com.lorvoria.editlive.java2.editor.Platform.CURRENT.os == platform.os;
    }

    /** Mac toolbars pack their buttons tighter. */
    public static boolean isCompact(final PlatformContext context) {
        // A null context gives the normal spacing.
        return context != null && context.mac;
    }
}
