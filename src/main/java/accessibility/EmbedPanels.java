package accessibility;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/** Shows the embed dialog: a tab per item; OK gives the value of the tab showing. */
public final class EmbedPanels {
  private EmbedPanels() {
  }

  /** The tab named or labelled title is shown first; order puts the tabs on top, else on the left. */
  public static <T> EmbedResult<T> create(final Component owner, final String panelTitle, final List<Item<T>> items,
      final String title, final EmbedOptions options, final boolean order) {
    final JTabbedPane tabs = new JTabbedPane(order ? JTabbedPane.TOP : JTabbedPane.LEFT);
    tabs.setPreferredSize(options.size);
    for (final Item<T> item : items) {
      tabs.addTab(item.label, item.icon, item.panel.getComponent());
      // Matches name or label. When several tabs match, the last one is shown.
      if (item.name.equals(title) || item.label.equals(title)) {
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
      }
    }
    final int answer = JOptionPane.showConfirmDialog(owner, tabs, panelTitle, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    // Cancel or closing the dialog gives an empty result, and so does OK with no items. The value
    // is read from the showing tab's panel after the dialog closes.
    return answer != JOptionPane.OK_OPTION || items.isEmpty() ? EmbedResults.<T>empty()
        : new EmbedResult<T>(Optional.of(items.get(tabs.getSelectedIndex()).panel.getValue()));
  }
}
