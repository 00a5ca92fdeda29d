package accessibility;

import java.util.EnumMap;
import java.util.Map;

/** The applet parameters as read once from the page. */
public final class HtmlSourceLoader {
    private final Map<AppletParameter, String> values;

    HtmlSourceLoader(final Map<AppletParameter, String> values) {
        // Copied so later changes to the caller's map do not show. The EnumMap copy constructor
        // rejects an empty map unless that map is itself an EnumMap.
        this.values = new EnumMap<AppletParameter, String>(values);
    }

    /** Whether the page gives the parameter, even empty. */
    public boolean has(final AppletParameter p) {
        return values.get(p) != null;
    }

    /** The raw value, or null. */
    public String get(final AppletParameter p) {
        return values.get(p);
    }

    /** Whether the page gives the parameter a non-blank value. */
    public boolean isSet(final AppletParameter p) {
        // has() runs first, so trim never sees null.
        return has(p) && !values.get(p).trim().isEmpty();
    }

    /** Whether the value is "true", ignoring case. */
    public boolean isTrue(final AppletParameter p) {
        // An absent parameter gives false.
        return "true".equalsIgnoreCase(values.get(p));
    }

    public Optional<String> getOptional(final AppletParameter p) {
        // Blank or absent gives empty.
        return isSet(p) ? Optional.of(values.get(p)) : Optional.<String>empty();
    }
}
