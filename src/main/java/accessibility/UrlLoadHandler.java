package accessibility;

import java.net.URL;

/**
 * Loads configuration from a URL; relative parts resolve against the shared base URL.
 */
final class UrlLoadHandler implements Binding {
  private ConfigLoadHandler owner;

  UrlLoadHandler(ConfigLoadHandler owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void accept(final Object u) {
    final UrlLoadHandler self = this;
    final URL url = (URL)u;
    self.owner.controller.loadConfigFromUrl(url, self.owner.baseUrl, self.owner.loader);
  }
}
