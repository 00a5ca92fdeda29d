/*
 * Reads the whole text of a Transferable for a given flavor, returning none after logging when the
 * flavor is unsupported or reading fails, so callers skip the paste instead of handling
 * exceptions.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextReader
{
    private static final Log log = LogFactory.getLog(TextReader.class);

    private TextReader() {}

    public static Optional<String> readText(final DataFlavor flavor, final Transferable transferable) 
    {
        try {
            return Optional.some(Readers.readFully(flavor.getReaderForText(transferable)));
        } catch (UnsupportedFlavorException e) {
            log.error("Clipboard flavor not supported.", e);
        } catch (IOException e) {
            log.error("IO error while dropping.", e);
        }
        return Optional.none();
    }
}
