package accessibility;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes each file, and each folder with what it holds. */
    public static void deleteAll(final List<File> files) {
        for (final File f : files) {
            final File[] children = f.listFiles();
            // listFiles is null for a plain file, which ends the recursion; contents go before
            // their folder.
            if (children != null) {
                deleteAll(Arrays.asList(children));
            }
            f.delete();
        }
    }
}
