/*
 * Opens and configures URL connections for the request classes and moves headers to and from the
 * editor's HTTP request callback. openConnection sets request headers, HTTP options, the shared
 * cookie and a connect timeout, and returns an empty Optional when opening fails. addFileHeaders
 * sets request properties, so it belongs before the request is sent. addCallbackHeaders reads
 * header fields, which makes the connection send its request.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.custom.HTTPHeaders;
import com.lorvoria.editlive.custom.HTTPRequestCallback;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConnectionUtil
{
    private ConnectionUtil() {}


    private static final Log log = LogFactory.getLog(ConnectionUtil.class);

    static void addFileHeaders(URLConnection oracleConnection, EditorController controller, File file)
    {
        if (controller.getHttpRequestCallback() != null)
        {
            // Each header from the callback is a two-element array with the name at index 0 and
            // the value at index 1; without a callback no headers are added.
            final HTTPHeaders headers = controller.getHttpRequestCallback().getRequestHeaders(file.getPath());
            for (String[] header : headers.getHeaders())
            {
                oracleConnection.setRequestProperty(header[0], header[1]);
            }
        }
    }

    static void addCallbackHeaders(URLConnection oracleConnection, EditorController editor, URL url, BufferedHttpResponse bufferedHttpResponse) {
        final HTTPRequestCallback callback = editor.getHttpRequestCallback();
        // Runs only when a callback exists and the protocol is exactly "http"; header fields are
        // copied one value at a time, so a header with two values becomes two entries.
        if ((callback != null) && ("http".equals(url.getProtocol()))) {
            final HTTPHeaders headers = new HTTPHeaders();
            for (Map.Entry<String, List<String>> field : oracleConnection.getHeaderFields().entrySet()) {
                for (String value : field.getValue())
                    headers.addRequestHeader(field.getKey(), value);
            }
            HttpUtils.setResponseBody(bufferedHttpResponse, headers, callback);
        }
    }

    public static Optional<URLConnection> openConnection(URL url, HttpConstants.Method method, final Optional<Date> ifModifiedSince)
    {
        try
        {
            if (log.isDebugEnabled())
            {
                log.debug("Connecting with method " + method + " using OracleOperation to: " + url);
            }
            final URLConnection oracleConnection = url.openConnection();
            oracleConnection.setRequestProperty("Accept-Language", MessageBundle.getLocale().toString());
            oracleConnection.setRequestProperty("Pragma", "cache");
            oracleConnection.setRequestProperty("Cache-Control", "public");
            // If-Modified-Since is added only when a date was given, formatted by
            // HttpUtils.dateFormat.
            ifModifiedSince.map(HttpUtils.dateFormat.formatFunction)
                .ifPresent(new Binding<String>(){@Override public final void accept(String date) {
                    oracleConnection.addRequestProperty("If-Modified-Since", date);
                }});

            if (oracleConnection instanceof HttpURLConnection)
            {
                ((HttpURLConnection)oracleConnection).setRequestMethod(method.toString());
                oracleConnection.setDoOutput(true);
                oracleConnection.setDoInput(true);
                oracleConnection.setAllowUserInteraction(true);
                oracleConnection.setUseCaches(false);
                // setFollowRedirects is static, so this turns on redirect following for every
                // HttpURLConnection in the process.
                HttpURLConnection.setFollowRedirects(true);
            }

            final String cookieDomain = BaseUrlConnection.cookieDomain;
            final String hostname = url.getHost();

            // The shared cookie is sent when the host equals the cookie domain, or when the domain
            // starts with a dot and the host ends with it: with domain ".b.c", host "a.b.c" gets
            // the cookie and host "b.c" does not.
            final boolean canSetCookie = (cookieDomain != null && (hostname.equals(cookieDomain) || cookieDomain.startsWith(".") && hostname.endsWith(cookieDomain)));

            if (canSetCookie)
            {
                oracleConnection.setRequestProperty("Cookie", BaseUrlConnection.cookie);
            }

            // Connect timeout of 5000 milliseconds; no read timeout is set here.
            oracleConnection.setConnectTimeout(5000);

            return Optional.some(oracleConnection);
        }
        catch (final IOException e)
        {
            log.error("Failed to open connection stream to '"+ url+"'.", e);
            return Optional.none();
        }
    }
}
