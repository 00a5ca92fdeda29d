package accessibility;

/** The browser the applet runs in, as its user agent string tells. */
public enum Browser {
    /**
     * UNKNOWN is the value for any browser not named here.
     */
    OPERA, SAFARI, IE, FIREFOX, UNKNOWN
}
