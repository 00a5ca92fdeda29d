package accessibility;

import com.lorvoria.editlive.http.layer.HttpLayer;
import com.lorvoria.editlive.http.layer.HttpLayerManager;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Chooses the HTTP layer from the applet's HttpLayer parameter ("oracle" or "httpclient", any case). */
public final class HttpLayers {
	private static final Log log = LogFactory.getLog(HttpLayers.class);

	private HttpLayers() {
	}

	public static void use(final String name) {
		try {
			// Trims and upper-cases the name, so " httpclient " selects HTTPCLIENT. A null name is
			// not caught.
			HttpLayerManager.setManager(HttpLayer.valueOf(name.trim().toUpperCase()));
			// Reinitialised only after a successful layer change.
			CachingHttpManager.init();
		} catch (final IllegalArgumentException e) {
			// An unknown name leaves the current layer in place.
			log.warn("Unknown HTTP layer '" + name + "', keeping " + HttpLayerManager.getManager());
		}
	}
}
