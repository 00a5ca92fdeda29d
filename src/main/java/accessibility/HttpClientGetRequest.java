/*
 * Runs a GET on the shared client as soon as it is constructed; a non-null date adds
 * If-Modified-Since, so the server may answer 304, a reply the base class keeps as well as 2xx
 * ones.
 */
package accessibility;

import com.lorvoria.editlive.http.manager.NameValuePair;

import java.net.URL;
import java.util.Collections;
import java.util.Date;
import org.apache.commons.httpclient.methods.GetMethod;

/** GET on the HttpClient layer, conditional when a date is given. */
public final class HttpClientGetRequest extends HttpClientRequest {
	public HttpClientGetRequest(final URL url, final HttpClientConfig config, final Date ifModifiedSince) {
		final GetMethod get = new GetMethod(target(url));
		if (ifModifiedSince != null) {
			get.setRequestHeader("If-Modified-Since", HttpUtils.dateFormat.formatFunction.apply(ifModifiedSince));
		}
		execute(config, get, Collections.<NameValuePair>emptyList(), null, null);
	}
}
