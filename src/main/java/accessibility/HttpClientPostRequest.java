/*
 * Sends a POST at construction in one of two forms. The first constructor adds each parameter as a
 * form field, which the method sends URL-encoded, and may set Content-Type. The second sends a
 * multipart body: the file as the part named formName, then one text part per parameter. Both give
 * execute the controller so its request callback receives the reply, and only the upload also
 * passes the file so the callback can add headers for it.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.http.manager.NameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/** POST on the HttpClient layer: URL-encoded form fields, or a multipart file upload with fields. */
public final class HttpClientPostRequest extends HttpClientRequest {
	public HttpClientPostRequest(final EditorController controller, final URL url, final HttpClientConfig config, final String contentType,
			final List<NameValuePair> parameters, final List<NameValuePair> headers) {
		final PostMethod post = new PostMethod(target(url));
		for (final NameValuePair p : parameters) {
			post.addParameter(p.getName(), p.getValue());
		}
		// A null content type leaves the header PostMethod sets for form parameters.
		if (contentType != null) {
			post.setRequestHeader("Content-Type", contentType);
		}
		execute(config, post, headers, controller, null);
	}

	public HttpClientPostRequest(final EditorController controller, final URL url, final HttpClientConfig config, final File file, final String formName,
			final List<NameValuePair> parameters, final List<NameValuePair> headers) {
		final PostMethod post = new PostMethod(target(url));
		final List<Part> parts = new ArrayList<Part>();
		try {
			parts.add(new FilePart(formName, file));
		} catch (final FileNotFoundException e) {
			// A file that cannot be found is reported as a bad argument before any connection is
			// opened.
			throw new IllegalArgumentException(e);
		}
		for (final NameValuePair p : parameters) {
			parts.add(new StringPart(p.getName(), p.getValue()));
		}
		// Parts are sent in list order, file first; the method's parameters are handed to the
		// entity along with them.
		post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), post.getParams()));
		execute(config, post, headers, controller, file);
	}
}
