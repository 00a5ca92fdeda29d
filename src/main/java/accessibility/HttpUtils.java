package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.custom.HTTPHeaders;
import com.lorvoria.editlive.custom.HTTPRequestCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import org.apache.commons.httpclient.Header;

/**
 * Utility methods of use to the various HTTP connection implementations.
 */
public class HttpUtils {
    private static final Log log = LogFactory.getLog(HttpUtils.class);
    public static final DateFormatter dateFormat = DateFormatter.forPattern("EEE, dd MMM yyyy HH:mm:ss z");
    
    private HttpUtils() {
    }


    /**
     * Returns the part of the header after the first '=', with any
     * surrounding quotes removed.
     */
    public static String unquote(String header) {
        // An absent header has no realm.
        if (header == null)
            return null;
        String realm = header.substring(header.indexOf('=') + 1).trim();

        // Strip off any \"'s.
        int start = realm.indexOf('\"');
        int end = realm.lastIndexOf('\"');

        if ((start + 1) < end)
            realm = realm.substring(start + 1, end);
        return realm;
    }


    /**
     * Based on the supplied HTTP response code and headers this
     * method will return an appropriate authentication challenge, or null
     * for 304 or when the authentication header is missing.
     */
    public static AuthChallenge buildChallenge(int responseCode, ResponseHeaders headers, HttpClientConfig config, URL url) {
        String realm = null;
        boolean isProxy = false;

        // --------------------------------------------------
        // Build an Authentication HTTP fragment.
        // --------------------------------------------------
        switch (responseCode) {
            // A 401 or 407 without its authenticate header gives null. Other codes give a
            // challenge with a null realm.
            case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
                Header header = headers.getHeader("WWW-Authenticate");
                if (header == null)
                    return null;

                realm = header.getValue();
                isProxy = false;
                break;

            case HttpURLConnection.HTTP_PROXY_AUTH: // 407
                header = headers.getHeader("Proxy-Authenticate");
                if (header == null)
                    return null;

                realm = header.getValue();
                isProxy = true;
                break;

            case HttpURLConnection.HTTP_NOT_MODIFIED:
                return null;

                // Whatever code type we have we are going to have the same host.
            default: // all errors.
                break;
        }

        String host = headers.getHost();
        return new AuthChallenge(config, url, realm, isProxy, host);
    }


    /**
     * Based on the supplied response code, authentication information and
     * repository, returns appropriate authentication information
     * for either Basic or NTLM as appropriate.
     * If there is a known user name and password as well, they are passed in too.
     **/
    public static ProviderDescriptor buildAuthResponse(int responseCode, AuthInfo authInfo, WebDavRepository repository) {
        // A null auth header gives a null realm.
        String realmID = unquote(authInfo.getAuthHeader());
        String userID = "";
        boolean isNTLM = (authInfo.getAuthHeader() != null && authInfo.getAuthHeader().toLowerCase().contains("ntlm"));
        String host = repository.getUrl().getHost();

        switch (responseCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
                if (isNTLM) {
                    try {
                        realmID = authInfo.getNtlmRealm();
                    } catch (MalformedURLException mue) {
                        realmID = null;
                    }
                } else
                    realmID = unquote(authInfo.getAuthHeader());

                // Codes other than 401 and 407 leave userID as "" and realmID as the unquoted
                // header.
                userID = MessageBundle.formatMessage(207, repository.getId());
                break;

            case HttpURLConnection.HTTP_PROXY_AUTH: // 407
                realmID = (isNTLM ? authInfo.getProxyHost() : unquote(authInfo.getAuthHeader()));

                userID = MessageBundle.formatMessage(304, authInfo.getProxyHost());
                break;

            default:
                // This method should _never_ be called for anything but
                // 401 or 407.
        }
        
        // User name and password should be part of the ProviderDescriptor
        String authId = repository.getUserName();
        // The credential form is used only when the user name has non-blank text.
        if (authId != null && !authId.trim().isEmpty()) {
            return new ProviderDescriptor(host, realmID, userID, isNTLM, authId, repository.getPassword());
        }
        
        return new ProviderDescriptor(host, realmID, userID, isNTLM);
    }
    

    /**
     * Based on the supplied input, build HTTP request information.
     * If provider is null then there is no additional information
     * being supplied.
     */
    public static RequestEntry buildRequestEntry(Provider provider, String key, String value) {
        RequestEntry requestHeader = new RequestEntry(key, value);

        if (provider != null) {
            if (provider instanceof ProviderFactory) {
                ProviderFactory pf = (ProviderFactory) provider;
                String host = pf.host;
                String realm = pf.realm;
                String userID = "";

                if (provider instanceof UserProvider)
                    userID = ((UserProvider) provider).userId;
                
                requestHeader.setCredentials(host, realm, userID);
            }
        }
        return requestHeader;
    }

    /**
     * Retrieves the cache expiry date from the HTTP headers
     */
    public static Date getCacheExpiry(BufferedHttpResponse response) {
        //If it is a local URL, we do not cache
        boolean isLocalUrl = response instanceof ModifiedSinceConnection && UrlResolver.isLocalProtocol(((ModifiedSinceConnection) response).getUrl().getProtocol());
        if (isLocalUrl) return null;
        
        Date expiryDate = null;
        List<String> cacheHeaders = response.getHeaderValues("Cache-Control");
        String expires;

        // Check the expires header first
        if ((expires = response.getResponseHeader("Expires")) != null) {
            try {
                // The header is lowercased before parsing, so the formatter has to accept
                // lowercase day and month names.
                expiryDate = dateFormat.parse(expires.toLowerCase());
                if (expiryDate.before(new Date())) {
                    // The expiry date has already been reached
                    return null;
                }
            } catch (Exception e) {
                // We don't particularly care if an exception is thrown here, we expect that one of the other headers will help us
                log.debug("Exception encountered attempting to parse expiration date from HTTP headers", e);
            }
        }

        for (String cacheHeader : cacheHeaders) {
            // Header is valid, look at the parameters
            String lowerHeader = cacheHeader.toLowerCase();
            int idx = lowerHeader.indexOf("max-age=");
            String maxAge = null;

            if (idx >= 0) {
                // 8 is the length of "max-age=". The value runs up to the next comma, or to the
                // end of the header when there is no comma.
                int end = lowerHeader.indexOf(',', idx + 8);

                if (end < 0)
                    end = lowerHeader.length();

                maxAge = lowerHeader.substring(idx + 8, end);
            }

            if (maxAge != null) {
                try {
                    // A value with spaces around it, such as "max-age= 60", fails to parse here
                    // and the next header is tried.
                    int age = Integer.parseInt(maxAge);
                    return new Date(System.currentTimeMillis() + (age * 1000L));
                } catch (Exception e) {
                    log.debug("Exception encountered attempting to parse Cache-Control date from HTTP headers", e);
                }
            }
        }
        return expiryDate;
    }


    public static void setResponseBody(BufferedHttpResponse response, HTTPHeaders headers, HTTPRequestCallback callback) {
        try {
            byte[] body = response.getBody();

            if (body != null) {
                String charset = response.getCharset();
                String bodyString;
                try {
                    bodyString = new String(body, charset);
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset falls back to the platform default.
                    bodyString = new String(body);
                }
                callback.setResponse(headers, bodyString);
            }
        } catch (IOException e) {
            log.error("Failed to retrieve body content.", e);
        }
    }

    public static String getContextName(EditorController controller) {
        Preconditions.requireNotNull(controller);
        return controller.getConfig().getContextName();
    }


    /**
     * If the given response looks like HTML, as in it starts with &lt;, then return true.
     * HTML could be returned by the server for a missing resource, so we want to step around
     * these errors when the returned content has an invalid mime type.
     *
     * @param inputStream the input stream, should be mark/reset supported.
     * @return false if the input stream does not support mark/reset or if the result doesn't look like html
     * @throws java.io.IOException if there is an error reading from the stream
     */
    public static boolean isHtmlResponse(final InputStream inputStream) throws IOException {


        // Reads at most one byte and resets the stream, so the caller still reads the stream from
        // its start.
        if (inputStream.available() > 0 && inputStream.markSupported()) { //only do this is bytes are available, and we support mark, now
            inputStream.mark(1); //mark the stream for resetting
            int test = inputStream.read();
            inputStream.reset(); //reset the stream

            //check the test byte
            if (test == '<') {
                log.error("Detected an image that looks suspiciously like HTML. The server is probably returning 200 OK instead of 404 NOT FOUND.");
                return true;
            }
        }
        return false;
    }

    public static Collection<MimeItem> getItems(MimeData.Section mime) {
        if (mime == null) {
            return Collections.emptyList();
        }
        return mime.getItems();
    }

    public static final FieldMapper<NonEmptyString, Boolean> imageMimeFilter = new FieldMapper<NonEmptyString, Boolean>() {
        @Override
        public final Boolean apply(NonEmptyString mime) {
            return mime.toString().startsWith("image/");
        }
    };

    public static final FieldMapper<NonEmptyString, Boolean> jarMimeFilter = new FieldMapper<NonEmptyString, Boolean>() {
        @Override
        public final Boolean apply(NonEmptyString mime) {
            return mime.toString().equals("application/java-archive");
        }
    };
}
