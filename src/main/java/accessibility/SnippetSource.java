package accessibility;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The snippet tab: embed code typed or pasted as HTML. */
public final class SnippetSource {
  private SnippetSource() {
  }

  public static PanelResult<MathTextOrNode> create() {
    final JTextArea area = new JTextArea(8, 40);
    final JScrollPane pane = new JScrollPane(area);
    return new PanelResult<MathTextOrNode>() {
      public Component getComponent() {
        return pane;
      }

      public MathTextOrNode getValue() {
        return MathTextOrNode.ofAltText(area.getText());
      }
    };
  }
}
