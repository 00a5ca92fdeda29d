package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Renders MathML into an image through MathFlowBridge and keeps the descent of the last successful
 * render, so getDescent only has meaning after a render has run.
 */
public class MathmlImageRenderer
{
    private static final Log LOG = LogFactory.getLog(MathmlImageRenderer.class);
    protected final String source;
    private int descent;

    public MathmlImageRenderer(final String source)
    {
        this.source = source;
    }

    /**
     * Renders an image, by preprocessing a title attribute,
     * composing via the mathflow library, generating an image,
     * and storing the descent.
     *
     * @param  title    Title (math content)
     * @param  parent            Component
     * @param  mathmlSettings    Mathml settings from config
     * @return    Image
     */
    public final Image renderImage(final String title, final Component parent, final MathmlSettings mathmlSettings)
    {
        return renderImageWithParams(title, parent, mathmlSettings.getWidth(), mathmlSettings.getHeight(), mathmlSettings.getFormat());
    }

    private Image renderImageWithParams(final String title, final Component parent, final int width, final int height,
            final String format)
    {
        LOG.debug("Retrieving mathml image");

        // A null title or parent, or a parent that is not displayable yet (getGraphics returns
        // null), gives a null image instead of an exception.
        final Graphics graphics = title == null || parent == null ? null : parent.getGraphics();
        if (graphics == null) {
            return null;
        }
        graphics.dispose();
        // Preprocessing happens on the calling thread, outside the task, so the task only captures
        // the encoded string.
        final String encoded = MathmlCallback.preprocess(title);
        return TaskRunner.run(new LazyValue() {

            @Override
            public final Object get()
            {
                try {

                    // Width and height are passed in the point size and resolution slots of
                    // composeMathML, so the settings called width and height reach the composer as
                    // point size and DPI.
                    final Object composer
                            = MathFlowBridge.composeMathML(encoded, source, width, height, format);

                    final Image img = MathFlowBridge.generateImage(composer);
                    // Descent is written only after the image was generated, so a failed render
                    // leaves the earlier value unchanged.
                    descent = MathFlowBridge.getImageDescent(composer);
                    return img;
                } catch (final Exception e) {
                    LOG.error("Exception while rendering MathML image.", e);
                    return null;
                }
            }
        });
    }

    /**
     * Renders an image and saves it as a temporary image file,
     * as well as storing the descent.
     *
     * @param  title    Title (math content)
     * @param  parent            Component
     * @param  mathmlSettings    Mathml settings from config
     * @return              Temporary image file
     * @exception  IOException if the image file cannot be written
     */
    public final File saveImage(final String title, final Component parent, final MathmlSettings mathmlSettings)
            throws IOException
    {
        final int width = mathmlSettings.getWidth();
        final int height = mathmlSettings.getHeight();
        final String format = mathmlSettings.getFormat();

        // A failed render (null) is an IOException.
        final Image image = renderImageWithParams(title, parent, width, height, format);
        if (image == null) {
            throw new IOException("Unable to render MathML image");
        }

        // TYPE_INT_RGB has no alpha, so transparent parts of the rendered image come out black in
        // the saved file.
        final BufferedImage bufferedImage = new BufferedImage(image.getWidth(parent),
                image.getHeight(parent), BufferedImage.TYPE_INT_RGB);

        // Draw the rendered image onto an opaque RGB buffer.
        final Graphics g = bufferedImage.getGraphics();
        g.drawImage(image, 0, 0, parent);
        g.dispose();

        // The same format string drives both the composer image type and the file writer.
        return ImageFileWriter.writeTempImage(bufferedImage, format, "mathmlequation");
    }

    /**
     * Returns distance from baseline to bottom of image
     *
     * @return    ImageDescent
     */
    public final int getDescent()
    {
        return descent;
    }
}
