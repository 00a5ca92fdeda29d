package accessibility;

import com.lorvoria.editlive.java2.config.ConfigDocument;

/** The settings required for MathML */
public final class MathmlSettings
{
    private final ConfigDocument config;

    public MathmlSettings(final ConfigDocument config)
    {
        this.config = config;
    }

    /**
     * Returns the images width
     * @return the images width
     */
    public final int getWidth()
    {
        // Used as the composer point size, not as a pixel width.
        return config.getImageWidth();
    }

    /**
     * Returns the images height
     * @return the images height
     */
    public final int getHeight()
    {
        // Used as the composer DPI, not as a pixel height.
        return config.getImageHeight();
    }

    /**
     * Returns the image format
     * @return the image format
     */
    public final String getFormat()
    {
        return config.getImageFormat();
    }

}
