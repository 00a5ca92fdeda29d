/*
 * Builds the input form for an audio embed and wraps it in a result that reads the form when
 * asked. Format controls come from MediaPanels, followed by a position combo and a URL field, each
 * seeded from the existing node when one is given. The controls, the format sub-result and the
 * original optional all go to AudioPanelResult.
 */
package accessibility;

import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Input fields for audio objects
 *
 */
@SuppressWarnings("rawtypes")
public final class AudioPanel extends JPanel {

  public static PanelResult<MediaTextOrNode> createAudioPanel(Optional<MediaNode> existingSource) {
    List<AudioFormat> mediaFormats = Arrays.asList(AudioFormat.WAV, AudioFormat.MP3, AudioFormat.OGG);
    JPanel panel = new JPanel(new FormLayout("", "[pref!][fill,grow][pref!][pref!]"));
    panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    PanelResult sourceFormats = MediaPanels.create(panel, MediaType.AUDIO, mediaFormats, MediaAttributes.getEmbedTypes(existingSource));
    JLabel positionLabel = LabelFactory.createLabel(MessageBundle.get(15));
    JComboBox positions = ComboBoxes.create();
    panel.add(positionLabel, "split 2");
    panel.add(positions, "wrap");
    JLabel fileLabel = LabelFactory.createLabel(MessageBundle.get(1642));
    panel.add(fileLabel, "wrap, span");
    final UrlField urlField = MediaAttributes.getUrl(existingSource);
    panel.add(urlField.getComponent(), "wrap, span, push, grow");
    for (MediaNode mediaNode : existingSource) {
      // Preselects the position stored on the existing node; the loop body runs once for each node
      // the optional yields.
      positions.setSelectedItem(mediaNode.option.getValue());
    }
    return new AudioPanelResult(sourceFormats, existingSource, urlField, positions, panel);
  }
}
