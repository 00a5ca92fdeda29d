/*
 * Builds a modal dialog over the owner, with a read-only scrolling text area and an OK button that
 * disposes the dialog.
 */
package accessibility;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the editor's licence (or that it has none); verbose adds the licence's full record. */
public class LicenseDialog extends JDialog {
    public LicenseDialog(final Frame owner, final String title, final License license, final boolean verbose) {
        super(owner, title, true);
        // A null licence gives only "Unlicensed" and ignores verbose; otherwise verbose adds the
        // licence's toString output on a new line.
        final String text = license == null ? "Unlicensed"
                : "Licensee: " + license.getLicensee() + "\nDomain: " + license.getDomain() + (verbose ? "\n" + license : "");
        final JTextArea area = new JTextArea(text, 6, 40);
        area.setEditable(false);
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        final JButton close = new JButton("OK");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(close, BorderLayout.SOUTH);
        // Packing before positioning lets setLocationRelativeTo centre the dialog by its final
        // size. The constructor never shows the dialog, so callers must call setVisible.
        pack();
        setLocationRelativeTo(owner);
    }
}
