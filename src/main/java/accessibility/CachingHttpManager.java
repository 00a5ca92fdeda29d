/*
 * Fetches URLs over one of two HTTP layers, chosen on each request from HttpLayerManager. It
 * serves text, images, streams and JAR files through the DiskCache, sending a conditional GET when
 * a cached copy has expired. Every request method first passes the URL through UrlFixer, then
 * stores its new request object in the response field. The status, charset, expiry, header and
 * not-modified queries read that field, so they describe only the latest request on this instance.
 * Cookie data lives in static fields so init can apply it again, and image loads run as
 * ImageLoadTask on a background executor.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.cache.DiskCache;
import com.lorvoria.cache.CachedItem;
import com.lorvoria.cache.ContentConverter;
import com.lorvoria.cache.IdentityContentConverter;
import com.lorvoria.cache.ImageConverter;
import com.lorvoria.cache.JarFileConverter;
import com.lorvoria.cache.StringConverter;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.custom.HTTPUrlCallback;
import com.lorvoria.editlive.http.HttpResponse;
import com.lorvoria.editlive.http.layer.HttpLayer;
import com.lorvoria.editlive.http.layer.HttpLayerManager;
import com.lorvoria.editlive.http.manager.NameValuePair;
import com.lorvoria.editlive.http.manager.image.HttpImageManager;
import com.lorvoria.editlive.http.manager.image.ImageCallback;
import com.lorvoria.editlive.http.manager.inputstream.HttpInputStreamManager;
import com.lorvoria.editlive.http.manager.jar.HttpJarManager;
import com.lorvoria.editlive.http.manager.text.HttpTextManager;
import com.lorvoria.editlive.java2.editor.EditorUrls;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarFile;

/**
 * CachingHttpManager provides a unified way to fetch HTTP responses.
 *
 */
public class CachingHttpManager implements HttpImageManager, HttpInputStreamManager, HttpJarManager, HttpTextManager, HttpResponseManager {
    /**
     * Package-visible so ImageLoadTask logs under this class's logger.
     */
    static final Log log = LogFactory.getLog(CachingHttpManager.class);
    
    /**
     * Result of the most recent request on this instance; null until the first one and replaced by
     * each later one, so overlapping requests on one instance overwrite each other's result.
     */
    private BufferedHttpResponse response;
    private DiskCache cache;
    /**
     * These static fields are shared by all instances; setCookies records the last cookie string
     * and domain so init can apply them again.
     */
    private static HTTPUrlCallback urlCallback;
    private static String cookieData;
    private static String cookieDomain;
    /**
     * Editor context handed to POST and PUT requests; it stays null when the no-argument
     * constructor is used.
     */
    private EditorController context;

    /**
     * Wraps fetchAsync as a FieldMapper so a URL can be mapped to its response inside a chain.
     */
    public static final FieldMapper<URL, LoggedOptional<BufferedHttpResponse>> urlLoader = new FieldMapper<URL, LoggedOptional<BufferedHttpResponse>>() {
        @Override
        public final LoggedOptional<BufferedHttpResponse> apply(URL url) {
            return fetchAsync(url);
        }
    };

    /**
     * Issues an unconditional GET and keeps the response only for a 2xx status; a 404 becomes an
     * error carrying "404", and any exception thrown while building the request becomes a failed
     * LoggedOptional instead of propagating.
     */
    public static LoggedOptional<BufferedHttpResponse> fetchAsync(URL url) {
        try {
            // A fresh instance per call keeps this result out of any other manager's response
            // field.
            final BufferedHttpResponse response = new CachingHttpManager().fetchResponse(url);
            return response.getStatusCodeAsync().flatMap(new StatusCodeCallback(response));
        } catch (Exception e) {
            return LoggedOptional.fromThrowable(e);
        }
    }

    /**
     * Uses the shared DiskCache instance and sets no editor context.
     */
    public CachingHttpManager() {
        this(DiskCache.getInstance());
    }


    /**
     * Needed by post, postFile and putFile, which pass the context to the request; postFile(URL,
     * File) also reads its context name from it and fails the null check in
     * HttpUtils.getContextName without it.
     */
    public CachingHttpManager(EditorController context) {
        this();
        this.context = context;
    }


    private CachingHttpManager(DiskCache cache) {
        this.cache = cache;
    }
    

    /**
     * Applies any cookies saved by an earlier setCookies call to the current layer, then logs
     * which layer is active.
     */
    public static void init() {
        if (cookieData != null)
            setCookies(cookieDomain, cookieData);
        log.debug("Using '" + HttpLayerManager.getManager() + "' HTTP layer manager.");
    }


    public static void setUrlCallback(HTTPUrlCallback callback) {
        urlCallback = callback;
    }
    

    public static HTTPUrlCallback getUrlCallback() {
        return urlCallback;
    }

    
    /**
     * Under the Oracle layer the raw string goes to BaseUrlConnection unparsed; otherwise it is
     * parsed here. For example "a=1; b=2" yields cookies a and b with values 1 and 2 for the
     * domain with path "/", while a token such as "flag" with no '=' is skipped with a warning.
     */
    public static synchronized void setCookies(String domain, String cookieData) {
        CachingHttpManager.cookieData = cookieData;
        CachingHttpManager.cookieDomain = domain;
        if (isOracleLayer()) {
            BaseUrlConnection.setCookies(domain, cookieData);
            return;
        }

        // Any exception in this branch, including a null cookie string, is logged as a warning and
        // not rethrown.
        try {
            if (cookieData.indexOf('=') >= 0) {
                // split the name=value pairs and add them to the list
                List<Cookie> cookies = new ArrayList<Cookie>();
                StringTokenizer st = new StringTokenizer(cookieData, ";");
                while (st.hasMoreTokens()) {
                    String rawData = st.nextToken();
                    int index = rawData.indexOf('=');
                    if (index < 0) {
                        log.warn("Invalid cookie, ignoring: " + rawData);
                        continue;
                    }
                    // Name and value are split at the first '=', so "k=a=b" gives name k and value
                    // a=b.
                    String name = rawData.substring(0, index).trim();
                    String value = rawData.substring(index + 1).trim();
                    Cookie cookie = new Cookie(cookieDomain, name, value, "/");
                    cookies.add(cookie);
                }

                Cookie[] cookieArray = cookies.toArray(new Cookie[cookies.size()]);

                // Hand the cookies to the HTTP client's cookie manager.
                CookieManager man = HttpClientConfig.DEFAULT.getCookieManager();
                man.addCookies(cookieArray);
                man.save();
            } else
                log.error("Invalid cookie data: " + cookieData);
        } catch (Exception e) {
            log.warn("Failed to set cookie.", e);
        }
    }
    

    /**
     * Queues the callback with EventDispatcher.invokeLater instead of calling it on the loading
     * thread.
     */
    public static void notifyImageLoaded(final ImageCallback callback, final Image image, final boolean error) {
        EventDispatcher.invokeLater(new Task() {
            @Override
            public final void run() {
                callback.imageLoaded(image, error);
            }
        });
    }
    

    /**
     * HEAD request; as in fetchWithDate, an unknown layer logs a warning and falls back to the
     * HttpClient implementation.
     */
    public final BufferedHttpResponse headImpl(URL url) {
        url = UrlFixer.fixUrl(url, EditorUrls.URL_HANDLER);
        if (isOracleLayer())
            response = new HeadRequest(url);
        else if (isHttpClientLayer())
            response = new HttpClientHeadRequest(url, HttpClientConfig.DEFAULT);
        else {
            log.warn("Invalid HTTP layer manager specified.  Using default.");
            response = new HttpClientHeadRequest(url, HttpClientConfig.DEFAULT);
        }
        return response;
    }


    /**
     * Returns the request object that fetchWithDate has just stored in the field.
     */
    private BufferedHttpResponse fetchResponse(URL url) {
        // Fetch the response without an If-Modified-Since condition.
        fetchWithDate(url, null);

        return response;
    }

    /**
     * Builds the GET for the current layer and stores it in response, passing the date on as the
     * modified-since value; callers then read isNotModified, headers or the stream from that
     * field.
     */
    private void fetchWithDate(URL url, Date date) {
        url = UrlFixer.fixUrl(url, EditorUrls.URL_HANDLER);
        if (isOracleLayer()) {
            response = new ModifiedSinceConnection(url, date);
        } else if (isHttpClientLayer()) {
            response = new HttpClientGetRequest(url, HttpClientConfig.DEFAULT, date);
        } else {
            log.warn("Invalid HTTP layer manager specified.  Using default.");
            response = new HttpClientGetRequest(url, HttpClientConfig.DEFAULT, date);
        }
    }
    
    @Override
    public HttpResponse post(URL url, String contentType, NameValuePair ... parameters) {
        // Varargs parameters become a list, no extra request headers are sent, and the context
        // from construction is used.
        return post(context, url, contentType, Arrays.asList(parameters), Collections.<NameValuePair>emptyList());
    }
    
    /**
     * Only the Oracle layer uses FormPostRequest; every other layer, including an unknown one,
     * goes to HttpClientPostRequest after a possible warning. contentType reaches only the
     * HttpClient request.
     */
    private BufferedHttpResponse post(EditorController controller, URL url, String contentType, List<NameValuePair> parameters, List<NameValuePair> requestHeaders) {
        url = UrlFixer.fixUrl(url, EditorUrls.URL_HANDLER);
 
        if (isOracleLayer()) {
            response = new FormPostRequest(controller, url, parameters, requestHeaders);
        } else {
            warnIfUnsupportedLayer();
            response = new HttpClientPostRequest(controller, url, HttpClientConfig.DEFAULT, contentType, parameters, requestHeaders);
        }
        return response;        
    }


    // Convenience methods to fetch the cached copy of the URL as various object
    // types.
    @Override
    public String getXMLString(URL url) {
        // The two string getters differ only in the flag given to StringConverter.
        return getContent(url, String.class, new StringConverter(true));
    }

    @Override
    public String getString(URL url) {
        return getContent(url, String.class, new StringConverter(false));
    }

    @Override
    public Image getImage(URL url) {
        return getContent(url, Image.class, new ImageConverter());
    }

    @Override
    public InputStream getInputStream(URL url) {
        return getContent(url, InputStream.class, new IdentityContentConverter());
    }

    @Override
    public JarFile getJarFile(URL url) {
        return getContent(url, JarFile.class, new JarFileConverter());
    }

    @Override
    public final boolean isNotModified() {
        // Reads the latest response, so a request must have been made first; the field is not
        // null-checked here.
        return response.isNotModified();
    }


    @Override
    public void getImageAsync(URL url, ImageCallback imageCallback) {
        // The task calls getImage on this same instance from the background thread, so it
        // overwrites the shared response field.
        BackgroundExecutor.execute(new ImageLoadTask(this, url, imageCallback));
    }


    @Override
    public final InputStream getInputStreamIfModified(URL url, Date ifModifiedSinceDate) {
        // Returns null when the server reports the resource unchanged since the given date;
        // otherwise returns the body stream of this GET.
        fetchWithDate(url, ifModifiedSinceDate);

        if (isNotModified())
            return null;
        
        return response.getInputStream();
    }


    @Override
    public final String getResponseStatus() {
        // Gives an empty string before any request; otherwise the code and message joined by a
        // space, such as "404 Not Found".
        if (response == null)
            return "";
        return response.getResponseCode() + " " + response.getResponseMessage();
    }


    @Override
    public final String getCharset() {
        if (response == null) {
            // Without a response, falls back to the JVM's file.encoding property.
            return System.getProperty("file.encoding");
        }
        return response.getCharset();
    }

    @Override
    public final Date getExpiry() {
        if (response == null) {
            log.debug("Attempted to look up the cache expiry date when the operation was not yet initialised");
            return null;
        }
        // Expiry comes from the Expires header and is overridden by a Cache-Control max-age;
        // max-age=3600, for instance, gives one hour from now.
        return HttpUtils.getCacheExpiry(response);
    }

    @Override
    public final String getResponseHeader(String headerName) {
        // Like isNotModified, this needs a prior request.
        return response.getResponseHeader(headerName);
    }

    @Override
    public HttpResponse headRequest(URL url) {
        return headImpl(url);
    }


    @Override
    public HttpResponse get(URL url) {
        return fetchResponse(url);
    }


    @Override
    public HttpResponse postFile(URL url, File file) {
        // The context name is read from the editor context, so this overload needs the
        // EditorController constructor; no parameters or headers are sent.
        sendFileRequest(context, url, file, HttpUtils.getContextName(context), Collections.<NameValuePair>emptyList(), Collections.<NameValuePair>emptyList());
        return response;
    }
    

    @Override
    public HttpResponse postFile(URL url, File file, String contextName, List<NameValuePair> requestParameters, List<NameValuePair> requestHeaders) {
        // sendFileRequest takes headers before parameters, so requestHeaders is passed first here.
        sendFileRequest(context, url, file, contextName, requestHeaders, requestParameters);
        return response;
    }
    
    @Override
    public HttpResponse putFile(URL url, File file) {
        return sendFile(url, file, Collections.<NameValuePair>emptyList(), Collections.<NameValuePair>emptyList());
    }
    
    
    /**
     * PUT always goes through HttpClientPutRequest, whatever layer is configured, and uses the
     * context from construction.
     */
    public final HttpResponse sendFile(URL url, File file, List<NameValuePair> requestParameters, List<NameValuePair> requestHeaders) {
        url = UrlFixer.fixUrl(url, EditorUrls.URL_HANDLER);
        response = new HttpClientPutRequest(context, url, HttpClientConfig.DEFAULT, file, requestParameters, requestHeaders);
        return response;
    }
    
    
    /**
     * The two request classes take headers and parameters in opposite order, which is why the last
     * two arguments are swapped in the HttpClient branch.
     */
    private void sendFileRequest(EditorController controller, URL url, File file, String contextName, List<NameValuePair> headers, List<NameValuePair> params) {
        url = UrlFixer.fixUrl(url, EditorUrls.URL_HANDLER);
        if (isOracleLayer())
            response = new FormPostRequest(controller, url, file, contextName, headers, params);
        else {
            warnIfUnsupportedLayer();
            response = new HttpClientPostRequest(controller, url, HttpClientConfig.DEFAULT, file, contextName, params, headers);
        }
    }


    /**
     * Callers reach this only after ruling out the Oracle layer, so the warning fires only for an
     * unknown layer.
     */
    private static void warnIfUnsupportedLayer() {
        if (!isHttpClientLayer())
            log.warn("Invalid HTTP layer manager specified.  Using default.");
    }
    

    /**
     * Both layer checks ask HttpLayerManager on every call, so a layer change takes effect on the
     * next request.
     */
    private static boolean isOracleLayer() {
        return HttpLayerManager.getManager().equals(HttpLayer.ORACLE);
    }

    private static boolean isHttpClientLayer() {
        return HttpLayerManager.getManager().equals(HttpLayer.HTTPCLIENT);
    }



    /**
     * Retrieves an object's data from the HTTP cache if it exists and is not
     * expired, or from the server as necessary. If the item
     * is downloaded it is stored in the cache.
     *
     * @param url the target URL
     * @param outputType the type of object to return
     * @param contentConverter converts the downloaded content into the output type
     */
    private <T> T getContent(URL url, final Class<T> outputType, ContentConverter<T> contentConverter) {
        // Stays null unless an expired item has a usable last-modified time, which turns the
        // download into a conditional GET.
        Date date = null;
        CachedItem<?> item = cache.getItem(url);
        try {
            // Missing data downloads unconditionally, as does an expired item whose last-modified
            // time is not above zero. An expired item with a positive last-modified time sends
            // that time as the condition. A fresh item is returned without contacting the server.
            // The item is still passed on in each download case so a not-modified reply can reuse
            // it.
            if (item != null) {
                if (!item.isDataValid()) {
                    if (log.isDebugEnabled()) {
                        StringBuilder logMessage = new StringBuilder(); 
                        logMessage.append("Cached data is missing, redownloading.");
                        logMessage.append(" URL: ").append(url);
                        logMessage.append(" cache file: ").append(item.getCacheFile());
                        log.debug(logMessage.toString());
                    }
                } else if (item.isExpired()) {
                    // The data has expired, so check with the server.
                    if (item.getLastModified() > 0) {
                        date = new Date(item.getLastModified());
                        if (log.isDebugEnabled())
                            log.debug("Cached object has expired, sending conditional get with date " + date);
                    } else
                        log.debug("Cached object with invalid date has expired, redownloading " + url);
                } else
                    return readCachedItem(url, item, outputType);
            }
        } catch (Throwable t) {
            // Any failure while inspecting or reading the cached item falls through to a download.
            log.error("Unable to read cached data, redownloading " + url);
            log.debug("Unable to read cached data: ", t);
        }
        return downloadContent(url, outputType, contentConverter, date, item);
    }
    

    /**
     * Returns the converted object, either reused from the cache or freshly stored, or null after
     * a non-fatal failure.
     */
    private <T> T downloadContent(URL url, final Class<T> objType, final ContentConverter<T> contentConverter, final Date ifModifiedSinceDate, final CachedItem<?> item) throws ThreadDeath {
        try {
            fetchWithDate(url, ifModifiedSinceDate);
            // The cached copy is reused when the server answers not-modified or reports
            // Content-Length 0; with no cached item the response body is always stored.
            boolean useCachedObject = item != null && (isNotModified() || hasEmptyContent());

            if (useCachedObject) {
                // The cached copy is still current, so only its expiry date
                // needs to be updated.
                log.debug("Cached object has not changed on the server, updating expiry date");
                // Expiry is recomputed from this response's headers before the cached object is
                // read.
                DiskCache.updateExpiry(item, HttpUtils.getCacheExpiry(response));

                try {
                    return readCachedItem(url, item, objType);
                } catch (NullPointerException npe) {
                    // The cached data may have been deleted in the meantime,
                    // so download it again.
                    log.debug("Unable to read cache data, redownloading", npe);
                    // Removing the entry before retrying lets getContent start again without the
                    // unreadable item.
                    cache.remove(url);
                    return getContent(url, objType, contentConverter);
                }
            }
            // The converter receives the response charset before the body is handed to cache.store
            // with it.
            contentConverter.setCharset(response.getCharset());
            Date expiry = HttpUtils.getCacheExpiry(response);
            return cache.store(url, response.getInputStream(), contentConverter, expiry);
        }

        catch (Throwable t) {
            // Fatal errors are rethrown; everything else is logged and the method returns null.
            FatalErrors.rethrowIfFatal(t);
            log.error("Failed to read data when downloading from: " + url, t);
        }

        return null;
    }


    /**
     * True only for a numeric Content-Length of zero: "0" gives true, while a missing header or a
     * value such as "abc" gives false.
     */
    private boolean hasEmptyContent() {
        try {
            String length = response.getResponseHeader("Content-Length");
            
            return length != null && Integer.parseInt(length) == 0;
        } catch (NumberFormatException nfe) {
            log.debug("Unable to parse content length response header");
            return false;
        }
    }

    /**
     * The debug message is skipped for local protocols; the cached object is cast to the requested
     * type through TypeUtils.
     */
    private static <T> T readCachedItem(URL url, CachedItem<?> item, Class<T> objType) throws IOException {
        Object obj = item.getObject();

        if (log.isDebugEnabled() && !UrlResolver.isLocalProtocol(url.getProtocol()))
            log.debug("Using cached response for: " + url);
        return TypeUtils.cast(obj, objType);
    }
}
