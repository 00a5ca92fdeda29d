/*
 * Passes a configuration URL to the owner's controller, together with the owner's base URL and
 * HTML source loader.
 */
package accessibility;

import java.net.URL;

final class UrlLoadHandler implements Binding {
  private ConfigLoadHandler owner;

  UrlLoadHandler(ConfigLoadHandler owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void accept(final Object u) {
    final URL url = (URL)u;
    owner.controller.loadConfigFromUrl(url, owner.baseUrl, owner.loader);
  }
}
