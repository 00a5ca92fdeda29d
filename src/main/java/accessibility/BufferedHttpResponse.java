/*
 * Extends HttpResponse with every value of a header, one header value as an Optional, the body
 * bytes and an asynchronous status code.
 */
package accessibility;

import com.lorvoria.editlive.http.HttpResponse;

import java.io.IOException;
import java.util.List;

public interface BufferedHttpResponse extends HttpResponse {

    List<String> getHeaderValues(String key);

    LoggedOptional<Integer> getStatusCodeAsync();

    byte[] getBody() throws IOException;

    Optional<String> getHeaderValue(String key);
}
