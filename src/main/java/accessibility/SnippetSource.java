/*
 * Builds the snippet tab as an eight-row, forty-column text area in a scroll pane. The area's
 * current text is read each time getValue is called and returned as the media value's alt text.
 */
package accessibility;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The snippet tab: embed code typed or pasted as HTML. */
public final class SnippetSource {
  private SnippetSource() {
  }

  public static PanelResult<MediaTextOrNode> create() {
    final JTextArea area = new JTextArea(8, 40);
    final JScrollPane pane = new JScrollPane(area);
    return new PanelResult<MediaTextOrNode>() {
      public Component getComponent() {
        return pane;
      }

      public MediaTextOrNode getValue() {
        return MediaTextOrNode.ofAltText(area.getText());
      }
    };
  }
}
