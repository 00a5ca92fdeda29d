/*
 * Hands a chosen editor configuration four handlers through its load call. The content, document
 * and URL handlers each forward what they receive to the stored controller, along with the base
 * URL and HTML source loader kept here.
 */
package accessibility;

import java.net.URL;

import com.lorvoria.editlive.EditorConfig;
import com.lorvoria.editlive.common.EditorController;

final class ConfigLoadHandler implements Binding {
  final EditorController controller;
  final URL baseUrl;
  final HtmlSourceLoader loader;

  ConfigLoadHandler(EditorController controller, URL url, HtmlSourceLoader loader) {
    super();
    this.controller = controller;
    baseUrl = url;
    this.loader = loader;
  }

  @Override
  public final void accept(final Object t) {
    final EditorConfig config = (EditorConfig)t;
    config.load(new ContentLoadHandler(this), new DocumentLoadHandler(this), new UrlLoadHandler(this), new ErrorLoadHandler(this));
  }
}
