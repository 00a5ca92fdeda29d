/*
 * Modal dialog that shows the base address above a text field with OK and Cancel buttons. Both
 * buttons only hide the dialog; OK also notifies the listeners added through addOkListener, which
 * then read the trimmed text through getUrl. OK is the default button, so Enter in the field
 * confirms as well.
 */
package accessibility;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import com.lorvoria.editlive.common.EditorSettings;

/** Asks for the address of a server image; the page's base address is shown, as relative addresses resolve against it. */
public class ImageUrlDialog extends JDialog {
  private final JTextField urlField = new JTextField(40);
  private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

  public ImageUrlDialog(final Frame owner, final EditorSettings settings, final String baseUrl) {
    // The title comes from message 90; true makes the dialog modal, so showing it blocks the
    // caller until a button hides it.
    super(owner, MessageBundle.get(90), true);
    final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    // One listener serves both buttons and only hides the dialog, leaving the field's text for
    // getUrl.
    final ActionListener close = new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        setVisible(false);
      }
    };
    okButton.addActionListener(close);
    cancel.addActionListener(close);
    final JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancel);
    getContentPane().add(new JLabel(baseUrl), BorderLayout.NORTH);
    getContentPane().add(urlField, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Making OK the default lets Enter in the address field press it.
    getRootPane().setDefaultButton(okButton);
    pack();
    setLocationRelativeTo(owner);
  }

  /** Called when OK is pressed, after the dialog has closed. */
  public void addOkListener(final ActionListener listener) {
    okButton.addActionListener(listener);
  }

  public String getUrl() {
    // Surrounding spaces are trimmed, so an empty or blank field gives an empty string.
    return urlField.getText().trim();
  }
}
