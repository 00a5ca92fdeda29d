/*
 * Makes a HEAD request as soon as it is constructed: the connection is opened, attached for the
 * inherited getters, connected and then disconnected in every case. Connection failures are logged
 * only at debug level.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HeadRequest extends BaseUrlConnection
{
    static final Log log = LogFactory.getLog(HeadRequest.class);

    public HeadRequest(URL url)
    {
        super(url);
        final Optional<URLConnection> result = ConnectionUtil.openConnection(this.url, HttpConstants.Method.HEAD, Optional.none());
        attachConnection(result);
	result.ifPresent(new Binding<URLConnection>(){
                            @Override
                            public final void accept(URLConnection conn) {
				try {
				    // The log strings are built even when debug is off, since each argument is
				    // concatenated before log.debug is called, so the response headers are always
				    // read.
				    log.debug("HTTP request headers: "+conn.getRequestProperties());
				    conn.connect();
				    log.debug("HTTP response headers: "+conn.getHeaderFields());
				}
				catch (final IOException e) {
				    log.debug("Exception while trying to connect to URL", e);
				}
				finally
				{
				    ((HttpURLConnection) conn).disconnect();
				}
			    }
		    });
    }
}
