package accessibility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;

import org.apache.commons.logging.LogFactory;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** The oEmbed tab: a provider and the address of the media to embed. */
public final class OEmbedItems {
  private OEmbedItems() {
  }

  /** The value asks the chosen provider for the embed HTML (oEmbed, XML format) and wraps it in an oembed div. */
  public static PanelResult<MediaTextOrNode> items(final Collection<MediaElement> providers, final Optional<OEmbedSource> existing) {
    final JPanel panel = new JPanel(new BorderLayout(5, 5));
    final JComboBox<MediaElement> providerBox = new JComboBox<MediaElement>(providers.toArray(new MediaElement[0]));
    // Editing an existing element starts from its address; a new one starts empty.
    final UrlField urlField = UrlField.of(existing.mapOrDefault(new FieldMapper<OEmbedSource, String>() {
      public String apply(final OEmbedSource s) {
        return s.url;
      }
    }, ""));
    panel.add(providerBox, BorderLayout.NORTH);
    panel.add(urlField.getComponent(), BorderLayout.CENTER);
    return new PanelResult<MediaTextOrNode>() {
      public Component getComponent() {
        return panel;
      }

      public MediaTextOrNode getValue() {
        final String url = urlField.getValue();
        // The provider request runs every time the value is read, on the calling thread.
        return MediaTextOrNode.ofText("<div class=\"oembed\" title=\"" + url + "\">"
            + embedHtml((MediaElement) providerBox.getSelectedItem(), url) + "</div>");
      }
    };
  }

  /** The provider's html (or photo url as an image); a link to the media when there is no answer. */
  static String embedHtml(final MediaElement provider, final String url) {
    // With no provider chosen, the link fallback is used.
    if (provider != null) {
      // The parameters are appended with & when the endpoint already has a query, so "ep?a=1"
      // becomes "ep?a=1&format=xml&url=...". The media address is URL-encoded as UTF-8.
      try (InputStream in = new URL(provider.endpoint + (provider.endpoint.contains("?") ? "&" : "?")
          + "format=xml&url=" + URLEncoder.encode(url, "UTF-8")).openStream()) {
        final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        final NodeList html = doc.getElementsByTagName("html");
        if (html.getLength() > 0) {
          // The first html element wins. A photo answer's url element is used only when there is
          // no html element.
          return html.item(0).getTextContent();
        }
        final NodeList photo = doc.getElementsByTagName("url");
        if (photo.getLength() > 0) {
          return "<img src=\"" + photo.item(0).getTextContent() + "\">";
        }
      } catch (final Exception e) {
        // Any failure, whether network, parsing or encoding, is logged at debug level and falls
        // back to a plain link.
        LogFactory.getLog(OEmbedItems.class).debug("No oEmbed answer for " + url, e);
      }
    }
    return "<a href=\"" + url + "\">" + url + "</a>";
  }
}
