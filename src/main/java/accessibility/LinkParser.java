package accessibility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the base link of a page address: its folder (the part up to the last slash of the path). */
public final class LinkParser {
    private static final Pattern FOLDER = Pattern.compile("^[a-zA-Z][\\w+.-]*:(//[^/?#]*)?(/([^?#]*/)?)");
    private final String url;

    public LinkParser(final String url) {
        this.url = url;
    }

    /** The folder of the address, or null when it has none. */
    public String getLink() {
        final Matcher m = FOLDER.matcher(url);
        // An address with no scheme, or no slash after the host, gives null.
        return m.find() ? m.group(2) : null;
    }
}
