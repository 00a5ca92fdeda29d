/*
 * Counts the bytes passing through a wrapped stream and reports the running total to a
 * ProgressMonitor after each read that returns data; closing the stream closes the monitor's
 * dialog before the wrapped stream.
 */
package accessibility;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends FilterInputStream
{

    private final ProgressMonitor monitor;
    private long bytesRead;

    public ProgressInputStream(InputStream in, ProgressMonitor monitor)
    {
        super(in);
        this.monitor = monitor;
    }

    public final int read(byte[] b, int off, int len) throws IOException
    {
        int count;
        // End of stream (-1) and zero-length reads leave the count unchanged.
        if ((count = super.read(b, off, len)) > 0)
        {
            addBytesRead(count);
        }
        return count;
    }

    public final int read() throws IOException
    {
        int value;
        if ((value = super.read()) >= 0)
        {
            addBytesRead(1);
        }
        return value;
    }

    public final void close() throws IOException
    {
        monitor.closeDialog();
        super.close();
    }

    /**
     * Synchronized so the total stays consistent if reads come from more than one thread;
     * updateProgress only schedules the bar change.
     */
    private synchronized void addBytesRead(int by)
    {
        bytesRead += by;
        monitor.updateProgress(bytesRead);
    }

    public final boolean markSupported()
    {
        return false;
    }
}
