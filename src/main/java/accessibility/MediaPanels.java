package accessibility;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** The row of format check boxes of a media panel. */
public final class MediaPanels {
  private MediaPanels() {
  }

  /** Adds a check box per format to panel, ticked when selected holds it; the value is the ticked formats. */
  public static PanelResult<List<EmbedType>> create(final JPanel panel, final MediaType type,
      final List<? extends EmbedType> formats, final List<EmbedType> selected) {
    // Insertion order keeps getValue's result in the order the formats were given.
    final Map<EmbedType, JCheckBox> boxes = new LinkedHashMap<EmbedType, JCheckBox>();
    final JPanel row = new JPanel();
    for (final EmbedType f : formats) {
      final JCheckBox box = new JCheckBox(f.extension(), selected.contains(f));
      boxes.put(f, box);
      row.add(box);
    }
    // The panel's layout manager must accept this string constraint. The row takes a full line.
    panel.add(row, "wrap, span");
    return new PanelResult<List<EmbedType>>() {
      public Component getComponent() {
        return row;
      }

      // The boxes are read on every call, so the result follows the current ticks. Each call
      // builds a new list.
      public List<EmbedType> getValue() {
        final List<EmbedType> ticked = new ArrayList<EmbedType>();
        for (final Map.Entry<EmbedType, JCheckBox> e : boxes.entrySet()) {
          if (e.getValue().isSelected()) {
            ticked.add(e.getKey());
          }
        }
        return ticked;
      }
    };
  }
}
