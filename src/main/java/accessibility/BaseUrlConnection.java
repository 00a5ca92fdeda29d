/*
 * Keeps the response side of a URL request for the request subclasses. A subclass opens a
 * connection, passes it to attachConnection and may store a response stream. The getters then read
 * status, message, charset, headers and body from that connection. Status and message come from
 * HttpURLConnection only for http and https URLs, and a missing connection reads as not found.
 * Cookie values live in static fields shared by every instance.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseUrlConnection implements BufferedHttpResponse
{
    private static final Log log = LogFactory.getLog(BaseUrlConnection.class);

    protected final URL url;
    /**
     * Set by subclasses; stays null when no response stream was obtained, and getBody swaps it for
     * an in-memory copy.
     */
    protected InputStream inputStream;


    /**
     * Written only by setCookies; each call replaces both values for every connection opened
     * afterwards, so only one domain is held at a time.
     */
    protected static String cookie;
    protected static String cookieDomain;
    protected URLConnection connection;

    private final ResponseBodyReader responseBody = new ResponseBodyReader(this);

    public BaseUrlConnection(URL url)
    {
        // Transform the URL if necessary
        this.url = CachingHttpManager.getUrlCallback() == null ? url : CachingHttpManager.getUrlCallback().transformUrl(url);

        // Installs a process-wide default authenticator on every construction; when the system
        // property equals "false" in any case, the default is cleared instead, so credential
        // requests get no answer.
        Authenticator.setDefault("false".equalsIgnoreCase(System.getProperty("Lorvoria.useLorvoriaAuthentication")) ? null : new CredentialAuthenticator());
    }

    @Override
    public InputStream getInputStream()
    {
        return inputStream;
    }

    @Override
    public final byte[] getBody() throws IOException
    {
        if (inputStream == null)
        {
            return null;
        }

        // Reading to the end exhausts the stream, so it is replaced by a ByteArrayInputStream over
        // the same bytes; later getInputStream and getBody calls then still see the whole body.
        final byte[] body = Streams.readFully(inputStream);
        inputStream = new ByteArrayInputStream(body);

        return body;
    }

    @Override
    public int getResponseCode()
    {
        // Falls back to 404 whenever getStatusCodeAsync holds no value, for example when no
        // connection was attached; a code that was found is logged at debug level on the way
        // through.
        return getStatusCodeAsync()
                .withMessage("Failed to obtain valid response code, assuming 404.")
                .map(com.lorvoria.apache.commons.logging.ChainLogging.debugValue(log))
                .orElse(HttpURLConnection.HTTP_NOT_FOUND);
    }

    @Override
    public String getResponseMessage()
    {
        // startsWith("http") covers https too; a non-HTTP connection such as a file URL reports
        // "OK", and no connection reports "Not Found".
        if (connection != null && url.getProtocol().startsWith("http"))
        {
            try
            {
                return ((HttpURLConnection)connection).getResponseMessage();
            }
            catch (IOException e)
            {
                log.error("Failed to obtain valid response message, assuming 'Not Found'.");
                return "Not Found";
            }
        }
        return connection != null ? "OK" : "Not Found";
    }

    private static final FieldMapper<Pair<String, Optional<Charset>>, Optional<String>> charsetExtractor = new FieldMapper<Pair<String, Optional<Charset>>, Optional<String>>()
    {
        @Override
        public final Optional<String> apply(final Pair<String, Optional<Charset>> head)
        {
            return head.second().map(
                    CharsetFunctions.toName());
        }
    };

    @Override
    public String getCharset()
    {
        if (connection == null) {
            return HttpConstants.defaultCharset.toString();
        }
        
        // The charset comes from the content type alone; a Content-Encoding names a compression.
        final String contentType = connection.getContentType();

        if (contentType == null) {
            return HttpConstants.defaultCharset.toString();
        } else {
            // The header is lower-cased before parsing; an unparsable type or one without a
            // charset parameter gives the default, so "text/html" yields the default while
            // "text/html; charset=utf-8" yields the parsed charset's name.
            return ContentTypes.parse(contentType.toLowerCase())
                    .flatMap(charsetExtractor)
                    .orElse(HttpConstants.defaultCharset.toString());
        }
    }

    @Override
    public boolean isNotModified()
    {
        try
        {
            // True only for a 304 code; an IOException while reading the code counts as modified.
            return connection != null && ((HttpURLConnection)connection).getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static void setCookies(String domain, String cookieString) {
        log.debug("Setting cookies for domain " + domain);
        cookie = cookieString;
        cookieDomain = domain;
    }

    public final URL getUrl()
    {
        return url;
    }

    @Override
    public final LoggedOptional<Integer> getStatusCodeAsync()
    {
        if (connection != null && url.getProtocol().startsWith("http"))
        {
            try
            {
                // Only http and https connections have a server code; an IOException becomes a
                // failed value carrying the exception and a log line.
                return LoggedOptional.just(((HttpURLConnection)connection).getResponseCode());
            }
            catch (IOException e) {
                return LoggedOptional.<Integer>fromThrowable(e).prependLog(Collections.singletonList("Unable to get response code."));
            }
        }
        if (connection == null)
            return LoggedOptional.error("Unable to get response code - connection was null.");

        // A non-HTTP connection, such as a file URL, has no status line and is reported as 200.
        return LoggedOptional.just(HttpURLConnection.HTTP_OK);
    }

    protected final void attachConnection(final Optional<URLConnection> connection) {
        // An empty Optional leaves the field untouched, so after a failed open the connection
        // stays null and the getters report not found.
        connection.ifPresent(new Binding<URLConnection>(){
            @Override
            public final void accept(URLConnection opened) {
                BaseUrlConnection.this.connection = opened;
            }});
    }

    static final class CredentialAuthenticator extends Authenticator
    {
        public CredentialAuthenticator()
        {
        }

        
        @Override
        protected final PasswordAuthentication getPasswordAuthentication()
        {
            final CredentialManager man = CredentialManager.getInstance();

            final String message = MessageBundle.formatMessage(304, getRequestingPrompt());

            final ProviderFactory factory = (ProviderFactory) man.requestCredentials(getRequestingPrompt(), message, false);

            // When the manager supplies no credentials, an empty username and password are
            // returned instead of null.
            if (factory == null)
            {
                return new PasswordAuthentication("", "".toCharArray());
            }
            else
            {
                return new PasswordAuthentication(factory.username, factory.password.toCharArray());
            }
        }
    }

    @Override
    public String getResponseHeader(String name) {
	return getHeaderValue(name).orNull();
    }

    @Override
    public final Optional<String> getHeaderValue(final String name) {
        final List values = getHeaderMap().get(name);
        
        // Several values are joined with ", ", e.g. ["gzip", "chunked"] gives "gzip, chunked"; a
        // missing or empty list gives none.
        return ((values == null) || values.isEmpty()) ?
                Optional.<String>none() :
                Optional.some(Texts.join(", ", values));
    }
    
    @Override
    public final List<String> getHeaderValues(final String name)
    {
        final List result = getHeaderMap().get(name);
        return result == null ? Collections.<String>emptyList() : result;
    }

    private Map<String, List<String>> getHeaderMap() {
	return headerMapCache.get();
    }

    /**
     * The inner get copies the connection's header fields into a HeaderMap, using an empty map
     * when no connection is attached.
     */
    private final LazyValue<Map<String, List<String>>> headerMapCache = CachedValue.of(
                new LazyValue<Map<String, List<String>>>() {
                    @Override
                    public final Map<String, List<String>> get() {
                        final HeaderMap<String,List<String>> headers = new HeaderMap<String,List<String>>();

                        for (final Map.Entry<String, List<String>> entry : (connection == null ? Collections.<String, List<String>>emptyMap() : connection.getHeaderFields()).entrySet()) {
                            // HttpURLConnection lists the status line under a null key; skipping
                            // it leaves only real header names.
                            if (entry.getKey() == null) {
				continue;
                            }
                            headers.add(entry.getKey(), entry.getValue());
                        }
                        
                        return headers;
                    }
                });

    @Override
    public String getResponseBody() {
	return responseBody.read();
    }

}
