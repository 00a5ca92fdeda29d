/*
 * Passes a configuration string to the owner's controller, together with the owner's base URL and
 * HTML source loader.
 */
package accessibility;

final class ContentLoadHandler implements Binding {
  private ConfigLoadHandler owner;

  ContentLoadHandler(ConfigLoadHandler owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void accept(final Object s) {
    owner.controller.loadConfigString((String)s, owner.baseUrl, owner.loader);
  }
}
