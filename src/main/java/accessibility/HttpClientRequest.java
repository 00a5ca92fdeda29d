/*
 * Base of the HttpClient-layer requests: each subclass constructor builds a method and calls
 * execute once, which sends it on the shared client, keeps the method, and stores the body only
 * for 2xx and 304 replies, or the exception when sending throws. The getters answer from that kept
 * state: a failed send reports 404 and "Not Found", a stored body is served as a fresh stream each
 * time, and headers come from the method. When the controller has a request callback, it can add
 * headers for an uploaded file and is given the reply's headers and body afterwards.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.custom.HTTPHeaders;
import com.lorvoria.editlive.custom.HTTPRequestCallback;
import com.lorvoria.editlive.http.manager.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** A request of the HttpClient layer: runs at construction, and keeps the status, headers and the whole body of a 2xx or 304 reply. */
public abstract class HttpClientRequest implements BufferedHttpResponse {
	private static final Log log = LogFactory.getLog(HttpClientRequest.class);
	private HttpMethodBase method;
	private byte[] body;
	private Exception failure;

	/** The URL after the host's URL callback, as text for the method's constructor. */
	static String target(final URL url) {
		// When no URL callback is registered the URL is used as given.
		return (CachingHttpManager.getUrlCallback() == null ? url : CachingHttpManager.getUrlCallback().transformUrl(url)).toExternalForm();
	}

	/** Sends the method with the headers, and those the request callback gives for the file; the callback receives the reply. */
	final void execute(final HttpClientConfig config, final HttpMethodBase request, final List<NameValuePair> headers, final EditorController controller, final File file) {
		// The method is kept before sending, so getCharset and the header getters still have an
		// object to read after a failed send.
		method = request;
		final HTTPRequestCallback callback = controller == null ? null : controller.getHttpRequestCallback();
		for (final NameValuePair header : headers) {
			request.addRequestHeader(header.getName(), header.getValue());
		}
		if (callback != null && file != null) {
			for (final String[] header : callback.getRequestHeaders(file.getPath()).getHeaders()) {
				request.addRequestHeader(header[0], header[1]);
			}
		}
		try {
			final int status = config.client.executeMethod(request);
			// Integer division picks the status class, e.g. 206 / 100 is 2 and kept, 404 / 100 is
			// 4 and leaves body null, so error pages are never stored.
			body = status / 100 == 2 || status == HttpURLConnection.HTTP_NOT_MODIFIED ? request.getResponseBody() : null;
		} catch (final Exception e) {
			log.error("Request to " + request.getPath() + " failed.", e);
			failure = e;
		} finally {
			// Released in finally, after the body has been read into memory, so the connection
			// goes back to the shared manager whether sending worked or threw.
			request.releaseConnection();
		}
		// The callback runs only after a send that did not throw; the reply's header names and
		// values are copied into an HTTPHeaders that HttpUtils hands to it with the body.
		if (callback != null && failure == null) {
			final HTTPHeaders replyHeaders = new HTTPHeaders();
			for (final Header h : request.getResponseHeaders()) {
				replyHeaders.addRequestHeader(h.getName(), h.getValue());
			}
			HttpUtils.setResponseBody(this, replyHeaders, callback);
		}
	}

	@Override
	public InputStream getInputStream() {
		return body == null ? null : new ByteArrayInputStream(body);
	}

	@Override
	public byte[] getBody() {
		return body;
	}

	@Override
	public int getResponseCode() {
		// A send that threw has no real status, so it is reported as 404, like a missing resource.
		return failure == null ? method.getStatusCode() : HttpURLConnection.HTTP_NOT_FOUND;
	}

	@Override
	public LoggedOptional<Integer> getStatusCodeAsync() {
		return failure == null ? LoggedOptional.just(method.getStatusCode()) : LoggedOptional.<Integer>fromThrowable(failure);
	}

	@Override
	public String getResponseMessage() {
		return failure == null ? method.getStatusText() : "Not Found";
	}

	@Override
	public String getCharset() {
		return method.getResponseCharSet();
	}

	@Override
	public boolean isNotModified() {
		return failure == null && method.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED;
	}

	@Override
	public List<String> getHeaderValues(final String name) {
		final List<String> values = new ArrayList<String>();
		for (final Header h : method.getResponseHeaders(name)) {
			values.add(h.getValue());
		}
		return values;
	}

	@Override
	public Optional<String> getHeaderValue(final String name) {
		final List<String> values = getHeaderValues(name);
		// Headers repeated under one name are joined with ", ", e.g. Vary values "Accept" and
		// "Cookie" give "Accept, Cookie"; with none the result is empty.
		return values.isEmpty() ? Optional.<String>none() : Optional.some(Texts.join(", ", values));
	}

	@Override
	public String getResponseHeader(final String name) {
		return getHeaderValue(name).orNull();
	}

	@Override
	public String getResponseBody() {
		return new ResponseBodyReader(this).read();
	}
}
