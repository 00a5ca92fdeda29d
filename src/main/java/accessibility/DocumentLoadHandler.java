/*
 * Passes a configuration DOM document to the owner's controller, together with the owner's base
 * URL and HTML source loader.
 */
package accessibility;

import org.w3c.dom.Document;

final class DocumentLoadHandler implements Binding {
  private ConfigLoadHandler owner;

  DocumentLoadHandler(ConfigLoadHandler owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void accept(final Object doc) {
    owner.controller.loadConfigDocument((Document) doc, owner.baseUrl, owner.loader);
  }
}
