package accessibility;

import java.net.URL;

/** Rewrites a URL before it is requested. */
public interface UrlHandler {
	URL rewrite(URL url) throws Exception;
}
