/*
 * Turns a pasted or dropped resource into HTML and inserts it at the editor through the document
 * modifier. A file list is read first; otherwise the offered flavor is read as an image, written
 * to a temporary PNG and referenced from there. Each file becomes an img element or a link
 * depending on its extension. All the HTML for one transfer is gathered before a single insert.
 */
package accessibility;

import com.lorvoria.editlive.java2.editor.DocumentModifier;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Pastes or drops files and images: image files become img elements, other files links, images temp files. */
public final class ResourceTransfer {
    private static final Log log = LogFactory.getLog(ResourceTransfer.class);

    private final DocumentModifier modifier;

    /** The editor context is not needed: resources are referenced where they lie. */
    public ResourceTransfer(final EditorContext config, final DocumentModifier modifier) {
        this.modifier = modifier;
    }

    /**
     * Only these two flavors are handled here; callers use this to route other flavors elsewhere.
     */
    public static boolean isResourceFlavor(final DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor);
    }

    /** Files offered alongside an image win over the image, so the originals are referenced. */
    public void paste(final Transferable transferable, final DataFlavor flavor, final EditableTextComponent editor) {
        final StringBuilder html = new StringBuilder();
        try {
            // The file list is checked whatever flavor was asked for, so a transfer offering both
            // never produces a temp image.
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                // Files are appended in list order, each as its own element.
                for (final Object file : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
                    html.append(reference((File) file));
                }
            } else {
                // Here the flavor is expected to yield an Image; other data fails the cast.
                final Image image = (Image) transferable.getTransferData(flavor);
                html.append(reference(ImageFileWriter.writeTempImage(rendered(image), "png", "pasted")));
            }
        } catch (UnsupportedFlavorException | IOException e) {
            log.error("Could not read the transferred resource.", e);
            return;
        }
        HtmlInserter.insert(editor, modifier, html.toString());
    }

    private static String reference(final File file) {
        // Replacing the quote keeps the URL from ending the attribute early.
        final String url = file.toURI().toString().replace("\"", "%22");
        // Escapes & and < for use as text. For example, a&b.JPG becomes a&amp;b.JPG, and its
        // lowercased form still ends in .jpg.
        final String name = file.getName().replace("&", "&amp;").replace("<", "&lt;");
        // String.matches tests the whole name, so photo.jpeg and x.jpg become img elements, while
        // notes.txt or pic.png.bak become links.
        return name.toLowerCase().matches(".*\\.(png|gif|jpe?g|bmp)")
            ? "<img src=\"" + url + "\" alt=\"" + name.replace("\"", "&quot;") + "\">" : "<a href=\"" + url + "\">" + name + "</a>";
    }

    /**
     * Image is converted to a RenderedImage so it can be written as a file.
     */
    private static RenderedImage rendered(final Image image) {
        // A BufferedImage is already a RenderedImage and is passed through unchanged.
        if (image instanceof RenderedImage) {
            return (RenderedImage) image;
        }
        // ImageIcon waits for the image to load, so the width and height below are known rather
        // than -1.
        final Image loaded = new ImageIcon(image).getImage();
        // ARGB keeps any transparency of the source.
        final BufferedImage copy = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = copy.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        return copy;
    }
}
