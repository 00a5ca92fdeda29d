package accessibility;

/** STAND-IN for the licence server's product check: no product is ever licensed. */
public final class LicenseManager {
    private LicenseManager() {
    }

    /** Always false. */
    public static boolean isLicensed(final String product, final String domain, final boolean showMessages) {
        // No argument is read, and showMessages shows nothing.
        return false;
    }
}
