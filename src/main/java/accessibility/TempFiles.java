package accessibility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Temporary files, deleted when the JVM exits. */
public final class TempFiles
{
    private TempFiles()
    {
    }

    /** Copies the stream into a new temporary file. */
    public static LoggedOptional<File> fromStream(InputStream in)
    {
        try
        {
            File file = File.createTempFile("lorvoria", ".tmp");
            // Deleted only on a normal JVM exit, also when the copy fails.
            file.deleteOnExit();
            // REPLACE_EXISTING is needed because createTempFile already made the file.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return LoggedOptional.just(file);
        }
        catch (IOException e)
        {
            return LoggedOptional.fromThrowable(e);
        }
    }
}
