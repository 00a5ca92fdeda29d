package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * A GET, with an optional If-Modified-Since header, opened while the object is constructed.
 */
public class ModifiedSinceConnection extends BaseUrlConnection
{
    private static Log log = LogFactory.getLog(ModifiedSinceConnection.class);

    private final Optional<Date> ifModifiedSince;
    private ThrowingFunction<URLConnection,InputStream,IOException> inputStreamFactory = new ThrowingFunction<URLConnection, InputStream, IOException>() {
            @Override
            public final InputStream apply(URLConnection urlConnection) throws IOException
            {
                return urlConnection.getInputStream();
            }};

    public ModifiedSinceConnection(URL url, Date ifModifiedSince)
    {
        super(url);
        // A null date means no If-Modified-Since header is sent.
        this.ifModifiedSince = Optional.fromNullable(ifModifiedSince);

	// Local URLs never attach a connection, so status and header accessors return their
	// no-connection values.
	if (loadFromLocalFile()) {
            return;
	}

        final Optional<URLConnection> oracleConnection = ConnectionUtil.openConnection(getUrl(), HttpConstants.Method.GET, this.ifModifiedSince);
        attachConnection(oracleConnection);
        
        if (oracleConnection.isSome()) {
            try
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Retrieving InputStream from oracle connection. HTTP request headers: "+connection.getRequestProperties());
                    // Reading header fields sends the request before the input stream is asked
                    // for.
                    final String contentType = connection.getHeaderField("Content-Type");
                    final int contentLength = connection.getHeaderFieldInt("Content-Length",-1);
                    final Optional<NonEmptyString> optionalContentType = NonEmptyString.of(contentType);
                    if (optionalContentType.mapOrDefault(HttpUtils.jarMimeFilter, false) || this.url.toExternalForm().toLowerCase().endsWith(".jar"))
                    {
                        log.debug("Content downloading, body not written to console as file is a jar.");
                    }
                    else if (optionalContentType.mapOrDefault(HttpUtils.imageMimeFilter, false))
                    {
                        log.debug("Content downloading, body not written to console as file is an image.");
                    }
                    else if (contentLength > 100 * 1024)
                    {
                        log.debug("Content downloading, body not written to console as file is larger than 100kb...");
                    }
                    else
                    {
                        inputStreamFactory = TrackingInputStream.wrap(inputStreamFactory);
                    }
                }

                // HttpURLConnection throws for error statuses; inputStream then stays null.
                inputStream = inputStreamFactory.apply(connection);

                log.debug("HTTP response headers were: " + connection.getHeaderFields());
            }
            catch (IOException e)
            {
                log.error("Failed to obtain input stream from '"+this.url+"'.", e);
            }
        }
    }

    // Local resources are read directly instead of through a connection
    private boolean loadFromLocalFile() {
	// The protocol is lower-cased before the local check.
	if (!UrlResolver.isLocalProtocol(url.getProtocol().toLowerCase())){
	    return false;
	}
        
        try {
            inputStream = url.openStream();
        } catch (final Exception e) {
            log.debug("Failed to load from a file, returning null.", e);

        }
	// Returns true even when opening fails, so no network attempt follows and inputStream stays
	// null.
	return true;
    }
}
