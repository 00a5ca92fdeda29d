/*
 * Prepares a URL for a request by applying UrlRewriter. If java.net.URI then rejects the result,
 * it re-encodes the URL as UTF-8, keeping the rewritten URL when encoding fails.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.apache.commons.logging.ChainLogging;

import java.net.URISyntaxException;
import java.net.URL;

public class UrlFixer {
    private static final Log log = LogFactory.getLog(UrlFixer.class);

    private UrlFixer() {
        super();
    }
    
    public static URL fixUrl(URL url, UrlHandler urlHandler) {
        url = UrlRewriter.rewrite(url, urlHandler);

        // A path with an unescaped space, for example, fails toURI and is sent for encoding.
        if (!isValidUri(url)) {
            log.debug("Illegal URL detected, '" + url + "', URL encoding to attempt to fix it.");
            return Attempt.of(UrlUtils.encode(url.toExternalForm(), java.nio.charset.StandardCharsets.UTF_8))
                    .withFailureMessage("Failure to fix an illegal URL: " + url)
                    .logFailures(ChainLogging.errorLogger(log))
                    .orElse(url);
        }

        return url;
    }

    private static boolean isValidUri(URL url) {
        try {
            url.toURI();

            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
