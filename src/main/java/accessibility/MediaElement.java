package accessibility;

/** An oEmbed provider the configuration offers: its name and endpoint address. */
public final class MediaElement {
  final String name;
  final String endpoint;

  public MediaElement(final String name, final String endpoint) {
    this.name = name;
    this.endpoint = endpoint;
  }

  @Override
  public String toString() {
    // Combo boxes show each item's toString, so providers are listed by name.
    return name;
  }
}
