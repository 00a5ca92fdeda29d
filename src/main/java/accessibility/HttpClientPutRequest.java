/*
 * Uploads a file with PUT at construction: the parameters become the query string, the file is the
 * raw body sent as application/octet-stream, and the file is passed on so the request callback can
 * add headers for it.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.http.manager.NameValuePair;

import java.io.File;
import java.net.URL;
import java.util.List;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.commons.httpclient.methods.PutMethod;

/** PUT of a file on the HttpClient layer; the parameters go in the query string. */
public final class HttpClientPutRequest extends HttpClientRequest {
	public HttpClientPutRequest(final EditorController controller, final URL url, final HttpClientConfig config, final File file,
			final List<NameValuePair> parameters, final List<NameValuePair> headers) {
		final PutMethod put = new PutMethod(target(url));
		// Each parameter is copied, in order, into HttpClient's own pair type, e.g. two parameters
		// give a two-element query.
		final org.apache.commons.httpclient.NameValuePair[] query = new org.apache.commons.httpclient.NameValuePair[parameters.size()];
		for (int k = 0; k < query.length; k++) {
			query[k] = new org.apache.commons.httpclient.NameValuePair(parameters.get(k).getName(), parameters.get(k).getValue());
		}
		// Without parameters the query string is not set, so whatever query the target URL already
		// carries stays in place.
		if (query.length > 0) {
			put.setQueryString(query);
		}
		put.setRequestEntity(new FileRequestEntity(file, "application/octet-stream"));
		execute(config, put, headers, controller, file);
	}
}
