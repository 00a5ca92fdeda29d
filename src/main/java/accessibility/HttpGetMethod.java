package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;

/**
 * <p>HTTP GET method.</p>
 *
 */
public class HttpGetMethod 
  extends AbstractHttpMethod {

    // -------------------------------------------------------------- Constants

    /**
     * Log object for this class.
     */
    private static final Log LOG = LogFactory.getLog(HttpGetMethod.class); 


    // ------------------------------------------------------------ Constructor


    /**
     * No-arg constructor.
     */
    public HttpGetMethod() {
        super();
        // A GET follows redirects by default, whichever constructor is used.
        setFollowRedirects(true);
    }


    /**
     * Constructor specifying a URI.
     * @param uri the URI
     */
    public HttpGetMethod(String uri) {
        super(uri);
        LOG.trace("enter GetMethod(String)");
        setFollowRedirects(true);
    }


    // ---------------------------------------------- AbstractHttpMethod Methods

    /**
     * Returns "GET" for this method.
     * @return "GET"
    */
    @Override
    public String getMethodName() {
        return "GET";
    }


    /**
     * Reads the response from the given {@link HttpConnectionHandle HTTP connection}.
     *
     * @param state the {@link HttpSessionState HTTP state} of the HTTP exchange
     * @param conn the {@link HttpConnectionHandle connection} used to execute
     * this HTTP method
     *
     * @throws IOException when an IO error occurs reading the response
     */
    @Override
    protected final void readResponseBody(HttpSessionState state, HttpConnectionHandle conn) 
            throws IOException {
        LOG.trace("enter GetMethod.readResponseBody(HttpState, HttpConnection)");
        super.readResponseBody(state, conn);
    }

    /**
     * Since we don't support sending data in the body of the request, we do nothing here.
     */
    @Override
    public void setRequestBody(RequestContent requestBody) 
             throws IllegalArgumentException {   
    }
}
