/*
 * Reads the java.version and java.vendor system properties once, when CURRENT is built at class
 * load, and keeps them for display.
 */
package accessibility;

/** The Java runtime the applet runs on. */
public final class PluginDetection {
    public static final PluginDetection CURRENT = new PluginDetection(System.getProperty("java.version"), System.getProperty("java.vendor"));
    private final String version;
    private final String vendor;

    PluginDetection(final String version, final String vendor) {
        this.version = version;
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        // Gives a label such as Java 17 followed by the vendor in parentheses; an unset property
        // prints as null.
        return "Java " + version + " (" + vendor + ")";
    }
}
