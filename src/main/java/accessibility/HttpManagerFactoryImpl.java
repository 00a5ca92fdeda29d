/*
 * Gives each caller a new CachingHttpManager bound to the editor's controller, so the managers
 * share that controller and nothing else held here.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.http.manager.HttpManager;
import com.lorvoria.editlive.http.manager.HttpManagerFactory;

/** Makes HttpManagers for the editor's controller. */
public final class HttpManagerFactoryImpl implements HttpManagerFactory {
	private final EditorController controller;

	public HttpManagerFactoryImpl(final EditorController controller) {
		this.controller = controller;
	}

	@Override
	public HttpManager getHttpManager() {
		return new CachingHttpManager(controller);
	}
}
