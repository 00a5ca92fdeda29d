package accessibility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Zip file reading with the outcome as a LoggedOptional. */
public final class ZipSupport
{
    private ZipSupport()
    {
    }

    /** Opens the zip, applies f while it is open, then closes it. */
    public static <T> LoggedOptional<T> withZipFile(File file, FieldMapper<ZipFile, LoggedOptional<T>> f)
    {
        try (ZipFile zip = new ZipFile(file))
        {
            return f.apply(zip);
        }
        catch (IOException e)
        {
            return LoggedOptional.fromThrowable(e);
        }
    }

    /** The stream of the named entry; empty when the entry is missing or unreadable. */
    public static LoggedOptional<InputStream> readEntry(ZipFile zip, String name)
    {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) return LoggedOptional.error("No zip entry " + name + " in " + zip.getName());
        try
        {
            return LoggedOptional.just(zip.getInputStream(entry));
        }
        catch (IOException e)
        {
            return LoggedOptional.fromThrowable(e);
        }
    }
}
