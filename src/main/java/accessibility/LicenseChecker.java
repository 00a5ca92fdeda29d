package accessibility;

import com.lorvoria.registry.Registry;

/**
 * STAND-IN for the licence server: it always refuses. No licence key, registry entry, date or
 * host is accepted; check() and checkStatus() answer UNLICENSED.
 */
public final class LicenseChecker {
    /** A licence check's outcome. */
    public enum Status {
        LICENSED, UNLICENSED
    }

    private final License license;
    private final String host;

    /**
     * The registry is not stored and is never read.
     */
    public LicenseChecker(final Registry registry, final License license, final String host) {
        this.license = license;
        this.host = host;
    }

    /** Always UNLICENSED: there is no licence server. */
    public Status check() {
        // Neither the licence nor the host affects the answer.
        return Status.UNLICENSED;
    }

    /** Why the licence was refused. */
    public String getMessage() {
        // Needs a non-null licence, or license.getDomain() throws NullPointerException.
        return "Licence refused for " + license.getDomain() + " (page host " + host + "): no licence server (stand-in).";
    }

    /** Always UNLICENSED: there is no licence server. */
    public static Status checkStatus(final String key, final String domain, final Registry registry) {
        // None of the arguments is read.
        return Status.UNLICENSED;
    }
}
