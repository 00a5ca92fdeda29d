/*
 * Sends a HEAD request at construction with no extra headers and no controller, so only the
 * reply's status and headers are of use.
 */
package accessibility;

import com.lorvoria.editlive.http.manager.NameValuePair;

import java.net.URL;
import java.util.Collections;
import org.apache.commons.httpclient.methods.HeadMethod;

/** HEAD on the HttpClient layer. */
public final class HttpClientHeadRequest extends HttpClientRequest {
	public HttpClientHeadRequest(final URL url, final HttpClientConfig config) {
		execute(config, new HeadMethod(target(url)), Collections.<NameValuePair>emptyList(), null, null);
	}
}
