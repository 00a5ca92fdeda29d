package accessibility;

/**
 * Loads configuration given as text, resolved against the shared base URL.
 */
final class ContentLoadHandler implements Binding {
  private ConfigLoadHandler owner;

  ContentLoadHandler(ConfigLoadHandler owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void accept(final Object s) {
    final ContentLoadHandler self = this;
    final String s0 = (String)s;
    self.owner.controller.loadConfigString(s0, self.owner.baseUrl, self.owner.loader);
  }
}
