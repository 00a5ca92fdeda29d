package accessibility;

import com.lorvoria.apache.commons.logging.Log;
import com.lorvoria.apache.commons.logging.LogFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextReader
{
    private static final Log log = LogFactory.getLog(TextReader.class);

    private TextReader() {}

    /**
     * Reads the whole text for the flavor. Returns none on an unsupported flavor or an I/O error,
     * after logging it.
     */
    public static Option<String> readText(final DataFlavor flavor, final Transferable transferable) 
    {
        try {
            return Option.some(Readers.readFully(flavor.getReaderForText(transferable)));
        } catch (UnsupportedFlavorException e) {
            log.error("Clipboard flavor not supported.", e);
        } catch (IOException e) {
            log.error("IO error while dropping.", e);
        }
        return Option.none();
    }
}
