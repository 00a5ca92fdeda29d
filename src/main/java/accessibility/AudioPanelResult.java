/*
 * Holds the controls of an audio form and turns their current contents into an audio media node.
 * Nothing is read at construction. Each getValue call reads the format sub-result, the URL field
 * and the position combo at that moment, so it reflects the user's latest edits.
 */
package accessibility;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

@SuppressWarnings("rawtypes")
final class AudioPanelResult implements PanelResult {

  private PanelResult panel;
  private Optional nodes;
  private UrlField urlField;
  private JComboBox box;
  private JPanel panelComponent;

  AudioPanelResult(PanelResult panel, Optional nodes, UrlField urlField, JComboBox box, JPanel panelComponent) {
    this.panel = panel;
    // Kept so the edited node's formats, tracks and source are copied into the new node; an empty
    // optional yields the MediaAttributes defaults instead.
    this.nodes = nodes;
    this.urlField = urlField;
    this.box = box;
    this.panelComponent = panelComponent;
  }

  @Override
  public final Component getComponent() {
    return panelComponent;
  }

  @Override
  public final Object getValue() {
    // The node is wrapped with ofAltNode. The nested format result's value is cast to a raw List
    // without a check, so it must hold what MediaNode.of expects in that slot.
    return MediaTextOrNode.ofAltNode(
                                    MediaNode.of(
                                                    MediaType.AUDIO,
                                                    Optional.<String> empty(),
                                                    Optional.<Integer> empty(),
                                                    Optional.<List<MediaNode>> empty(), true,
                                                    (List) panel.getValue(), MediaAttributes
                                                        .getFormats(nodes), urlField
                                                        .getValue(), ComboBoxes
                                                        .selectedValue(box), MediaAttributes
                                                        .getTracks(nodes), MediaAttributes
                                                        .getSource(nodes)));
  }
}
