/*
 * Owns one progress bar, which starts indeterminate and becomes determinate once setTotalBytes
 * gives a size, and a JOptionPane dialog that shows the bar beside a cancel button. Byte counts
 * from ProgressInputStream are pushed to the bar on the event thread, and closeDialog disposes the
 * dialog there as well. isCancelled reads the option pane's chosen value, so it relies on
 * showDialog having built the pane.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Monitors the download progress of a file, drawing a dialog box.
 */
public class ProgressMonitor
{


    private static final Log log = LogFactory.getLog(ProgressMonitor.class);
    /**
     * The cancel label is read once, when the class loads.
     */
    private static final String cancelButtonText = MessageBundle.getString(1445);

    private final JProgressBar progressBar = new JProgressBar();
    private JDialog dialog;
    private JOptionPane optionPane;

    public ProgressMonitor()
    {
        progressBar.setIndeterminate(true);
    }

    public final void setTotalBytes(final long bytes)
    {
        progressBar.setIndeterminate(false);
        // Sizes above Integer.MAX_VALUE are clamped, since JProgressBar takes int values.
        progressBar.setMaximum(toIntClamped(bytes));
    }

    public final InputStream wrapStream(InputStream wrapped)
    {
        return new ProgressInputStream(wrapped, this);
    }

    public final void showDialog(final JComponent monitorOnPanel, final String downloadingLabel, final String confirmationMessage)
    {
        synchronized (this)
        {
            // The bar is passed among the options, so it sits in the button row; the cancel text
            // is the only real choice.
            optionPane = new JOptionPane(
                confirmationMessage,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null,
                new Object[]{progressBar, cancelButtonText});
            // Built under the lock that closeDialog takes, so closeDialog finds either no dialog
            // or a complete one; setVisible runs outside the lock because the modal dialog blocks
            // until it closes.
            dialog = optionPane.createDialog(monitorOnPanel, downloadingLabel);
        }
        log.debug("Show progress monitor dialog");
        dialog.setVisible(true);
    }

    public final void updateProgress(final long bytesRead)
    {
        EventDispatcher.runOnEventThread(new Task()
        {
            public final void run()
            {
                progressBar.setValue(toIntClamped(bytesRead));
            }
        });
    }

    /**
     * Example: 3,000,000,000 bytes becomes 2,147,483,647.
     */
    private static int toIntClamped(long bytes)
    {
        if (bytes > Integer.MAX_VALUE)
        {
            return Integer.MAX_VALUE;
        }
        return (int) bytes;
    }

    public final synchronized void closeDialog()
    {
        // Before showDialog there is no dialog and nothing happens; otherwise the dispose runs on
        // the event thread.
        if (dialog != null)
        {
            log.debug("Should close dialog.");
            EventDispatcher.runOnEventThread(new Task()
            {
                public final void run()
                {
                    log.debug("Actually disposing of dialog.");
                    dialog.dispose();
                }
            });
        }
    }

    /**
     * Returns false only while no value is set, as when closeDialog disposed the dialog. Pressing
     * the cancel button (or closing the dialog) sets a value and gives true. showDialog must have
     * run first.
     */
    public final boolean isCancelled()
    {
        if (optionPane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
        {
            //no value was chosen in the dialog
            return false;
        }
        return true;
    }
}
