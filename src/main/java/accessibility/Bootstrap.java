package accessibility;

import javax.swing.UIManager;

/** Sets the platform's look and feel once, before the first editor is made (the applet then updates its tree). */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void init() {
        if (!done) {
            // Set before trying, so a look and feel that fails is not tried again on a later call.
            done = true;
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (final Exception e) {
                // Any failure keeps the default look and feel and is only logged at debug level.
                org.apache.commons.logging.LogFactory.getLog(Bootstrap.class).debug("Keeping the default look and feel", e);
            }
        }
    }
}
