/*
 * Adds to HttpManager queries on a completed response (status, expiry, not-modified flag, charset,
 * headers) plus conditional stream and XML string fetches.
 */
package accessibility;

import com.lorvoria.editlive.http.manager.HttpManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;

public interface HttpResponseManager extends HttpManager {
    String getResponseStatus();
    
    Date getExpiry();
    
    boolean isNotModified();

    String getCharset();

    String getResponseHeader(String headerName);

    InputStream getInputStreamIfModified(URL url, Date ifModifiedSinceDate);
    
    String getXMLString(URL url);
}
