/*
 * Builds an HtmlSourceLoader that holds one value per AppletParameter, read by the constant's
 * name; an absent parameter is stored as the reader's null.
 */
package accessibility;

import java.util.EnumMap;
import java.util.Map;

/** Reads every applet parameter once. */
public final class Parameters {
    private Parameters() {
    }

    public static HtmlSourceLoader from(final ParameterReader reader) {
        final Map<AppletParameter, String> values = new EnumMap<AppletParameter, String>(AppletParameter.class);
        for (final AppletParameter p : AppletParameter.values()) {
            values.put(p, reader.read(p.name()));
        }
        return new HtmlSourceLoader(values);
    }
}
