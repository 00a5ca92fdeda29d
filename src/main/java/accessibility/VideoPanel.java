/*
 * Builds the video form: format choices from MediaPanels, a position combo box, and a labelled URL
 * field, all on one padded panel. The returned PanelResult reads the fields only when getValue is
 * called. It then assembles a new video MediaNode from the current field values, plus title,
 * width, formats, tracks and source carried over from the existing node.
 */
package accessibility;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/** Input fields for video objects. */
public final class VideoPanel {
  private VideoPanel() {
  }

  /** Like the audio panel; values it has no field for are kept from the existing node. */
  public static PanelResult<MediaTextOrNode> createVideoPanel(final Optional<MediaNode> existing) {
    // Three fixed rows at preferred height, then a last row that fills and grows.
    final JPanel panel = new JPanel(new FormLayout("", "[pref!][pref!][pref!][fill,grow]"));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    final PanelResult<List<EmbedType>> formats = MediaPanels.create(panel, MediaType.VIDEO,
        Arrays.asList(VideoFormat.values()), MediaAttributes.getEmbedTypes(existing));
    final JComboBox positions = ComboBoxes.create();
    panel.add(LabelFactory.createLabel(MessageBundle.get(15)), "split 2");
    panel.add(positions, "wrap");
    panel.add(LabelFactory.createLabel(MessageBundle.get(1642)), "wrap, span");
    final UrlField urlField = MediaAttributes.getUrl(existing);
    panel.add(urlField.getComponent(), "wrap, span, push, grow");
    // Iterating the Optional runs the body once when a node exists and not at all otherwise,
    // restoring its stored position.
    for (final MediaNode node : existing) {
      positions.setSelectedItem(node.option.getValue());
    }
    return new PanelResult<MediaTextOrNode>() {
      public Component getComponent() {
        return panel;
      }

      // A new node is built on each call, so it always reflects the fields as they are at that
      // moment.
      public MediaTextOrNode getValue() {
        return MediaTextOrNode.ofNode(MediaNode.of(MediaType.VIDEO,
            existing.flatMap(new FieldMapper<MediaNode, Optional<String>>() {
              public Optional<String> apply(final MediaNode node) {
                return node.title;
              }
            }), existing.flatMap(new FieldMapper<MediaNode, Optional<Integer>>() {
              public Optional<Integer> apply(final MediaNode node) {
                return node.width;
              }
            }), Optional.<List<MediaNode>>empty(), true, formats.getValue(), MediaAttributes.getFormats(existing),
            urlField.getValue(), ComboBoxes.selectedValue(positions), MediaAttributes.getTracks(existing), MediaAttributes.getSource(existing)));
      }
    };
  }
}
