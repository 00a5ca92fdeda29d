package accessibility;

/** The applet parameters the editor reads, by their names in the page. */
public enum AppletParameter {
    /**
     * The constant names are the page's parameter names, so their spelling and case must match the
     * page.
     */
    focusOnLoad, NAME, jsCallback, IBMFieldName, focusCallback, printCallback, switchModeCallback, Cookie, HttpLayer,
    downloadDir, minCrashTimeout, UserAgent, setReadOnly, rawConfigurationFile, setUsername, hideDialogs, heightCallback,
    setXML, LorvoriaBaseURL, outputCharset, integrationType, Direction, appletStoppedCallback
}
