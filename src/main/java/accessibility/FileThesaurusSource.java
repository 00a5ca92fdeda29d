/*
 * Opens the word-list file at a fixed path as UTF-8 text, with a new reader on each call that the
 * caller must close.
 */
package accessibility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Word lists read from a file, by path. */
public final class FileThesaurusSource implements ThesaurusSource
{
    private final String path;

    public FileThesaurusSource(String path)
    {
        this.path = path;
    }

    @Override
    public Reader open() throws IOException
    {
        // Throws FileNotFoundException when the file cannot be opened.
        return new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
    }
}
