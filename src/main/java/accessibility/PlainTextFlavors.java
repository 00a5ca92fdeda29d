/*
 * Holds three text/plain flavors in preference order, String, Reader, then Unicode InputStream,
 * and returns the first one a Transferable supports, or null when it supports none.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class PlainTextFlavors
{
    private static final DataFlavor[] plainTextFlavors;
    private static final Log log = LogFactory.getLog(PlainTextFlavors.class);

    static {
        // A ClassNotFoundException while building the flavors is only logged, not rethrown.
        plainTextFlavors = new DataFlavor[3];
        try {
            plainTextFlavors[0] = new DataFlavor("text/plain;class=java.lang.String");
            plainTextFlavors[1] = new DataFlavor("text/plain;class=java.io.Reader");
            plainTextFlavors[2] = new DataFlavor("text/plain;charset=unicode;class=java.io.InputStream");
        } catch (ClassNotFoundException e) {
            log.error("Failed to create plain text flavors.", e);
        }
    }

    private PlainTextFlavors() {}

    public static DataFlavor findPlainTextFlavor(final Transferable transferable)
    {
        for (DataFlavor flavor : plainTextFlavors) {
            if (transferable.isDataFlavorSupported(flavor)) {
                return flavor;
            }
        }
        return null;
    }
}
