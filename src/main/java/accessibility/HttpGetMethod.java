package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * <p>HTTP GET method.</p>
 *
 */
public class HttpGetMethod 
  extends HttpMethodBase {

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
    public String getName() {
        return "GET";
    }


    /**
     * Reads the response from the given {@link HttpConnection HTTP connection}.
     *
     * @param state the {@link HttpState HTTP state} of the HTTP exchange
     * @param conn the {@link HttpConnection connection} used to execute
     * this HTTP method
     *
     * @throws IOException when an IO error occurs reading the response
     */
    @Override
    protected final void readResponseBody(HttpState state, HttpConnection conn) 
            throws IOException {
        LOG.trace("enter GetMethod.readResponseBody(HttpState, HttpConnection)");
        super.readResponseBody(state, conn);
    }

    /**
     * Since we don't support sending data in the body of the request, we do nothing here.
     */
    public void setRequestBody(RequestEntity requestBody) 
             throws IllegalArgumentException {   
    }
}
