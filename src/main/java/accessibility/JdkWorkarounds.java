package accessibility;

import java.applet.Applet;

/**
 * Workarounds for the Java plug-in on Windows: the background is not erased before painting
 * (stops the applet flickering). active tells whether they are in force.
 */
public final class JdkWorkarounds {
    /**
     * Volatile so other threads see the flag once install sets it.
     */
    public static volatile boolean active;

    private JdkWorkarounds() {
    }

    public static void install(final Applet applet) {
        // Only on Windows. Elsewhere nothing changes and active stays false.
        if (OperatingSystem.of(System.getProperty("os.name")) == OperatingSystem.WINDOWS) {
            System.setProperty("sun.awt.noerasebackground", "true");
            active = true;
        }
    }
}
