// Stand-in for the outside equation library's equation editor (only what MathFlowBridge binds):
// a modal dialog in which the MathML is edited as text.
package com.dessci.mathflow.sdk.editor;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import webeq3.app.StyleConfigurationInfo;

public class StyleEditorDialog extends JDialog {
  public static final int COMPLETED = 1;
  public static final int CANCELLED = 0;

  private final JTextArea text = new JTextArea(10, 50);
  private int status = CANCELLED;

  public StyleEditorDialog(final JFrame owner, final Object application, final String title, final int licenseKind,
      final StyleConfigurationInfo config) {
    super(owner, title, true);
    text.setToolTipText(config.helpPage);
    final JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
    final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    ok.addActionListener(e -> close(COMPLETED));
    cancel.addActionListener(e -> close(CANCELLED));
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        close(config.closingIsOk ? COMPLETED : CANCELLED);
      }
    });
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    final JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  private void close(final int result) {
    status = result;
    setVisible(false);
  }

  public void setMathML(final String mathml) {
    text.setText(mathml);
  }

  /** Shows the editor modally; returns when it closes. */
  @Override
  @SuppressWarnings("deprecation")
  public void show() {
    super.show();
  }

  /** COMPLETED when closed with OK, else CANCELLED. */
  public Integer getCallbackInfo() {
    return status;
  }

  /** The edited MathML; the stand-in keeps the text as typed, whatever formatting is asked for. */
  public String getFormattedMathML(final int indent, final int entities, final int namespace, final String prefix,
      final int declaration) {
    return text.getText();
  }
}
