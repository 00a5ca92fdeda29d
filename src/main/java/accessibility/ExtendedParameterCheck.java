/*
 * Rejects optional parameters that are set but malformed by throwing IllegalArgumentException
 * naming the parameter and its value; unset parameters are not checked.
 */
package accessibility;

import java.nio.charset.Charset;

/** The form of the optional parameters: switches are true or false, minCrashTimeout a number, Direction ltr or rtl, outputCharset supported. */
public final class ExtendedParameterCheck implements ParameterCheck {
    public void check(final HtmlSourceLoader params) {
        // For each switch, any value isTrue rejects must spell false, in any case.
        for (final AppletParameter p : new AppletParameter[] {AppletParameter.focusOnLoad, AppletParameter.setReadOnly, AppletParameter.hideDialogs}) {
            if (params.isSet(p) && !params.isTrue(p) && !"false".equalsIgnoreCase(params.get(p))) {
                throw new IllegalArgumentException(p + " must be true or false: " + params.get(p));
            }
        }
        // Trimmed, the value must be an optional minus sign and digits only: " -30 " passes, "1.5"
        // and "10s" fail; the size of the number is not checked.
        if (params.isSet(AppletParameter.minCrashTimeout) && !params.get(AppletParameter.minCrashTimeout).trim().matches("-?\\d+")) {
            throw new IllegalArgumentException(AppletParameter.minCrashTimeout + " must be a number: " + params.get(AppletParameter.minCrashTimeout));
        }
        // Matched whole and without regard to case, so RTL passes but " rtl" fails, as it is not
        // trimmed.
        if (params.isSet(AppletParameter.Direction) && !params.get(AppletParameter.Direction).matches("(?i)ltr|rtl")) {
            throw new IllegalArgumentException(AppletParameter.Direction + " must be ltr or rtl: " + params.get(AppletParameter.Direction));
        }
        // Charset.isSupported throws IllegalCharsetNameException for an illegal name instead of
        // returning false.
        if (params.isSet(AppletParameter.outputCharset) && !Charset.isSupported(params.get(AppletParameter.outputCharset))) {
            throw new IllegalArgumentException(AppletParameter.outputCharset + " is not supported: " + params.get(AppletParameter.outputCharset));
        }
    }
}
