package accessibility;

/** The parameters the applet cannot run without: its NAME. */
public final class BasicParameterCheck implements ParameterCheck {
    public void check(final HtmlSourceLoader params) {
        // Throws rather than returning, so a missing NAME stops the caller at once.
        if (!params.isSet(AppletParameter.NAME)) {
            throw new IllegalArgumentException("Missing applet parameter " + AppletParameter.NAME);
        }
    }
}
