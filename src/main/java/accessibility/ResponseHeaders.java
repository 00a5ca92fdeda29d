package accessibility;

import org.apache.commons.httpclient.Header;

/** The headers of a reply and the host that sent it. */
public interface ResponseHeaders {
	Header getHeader(String name);

	String getHost();
}
