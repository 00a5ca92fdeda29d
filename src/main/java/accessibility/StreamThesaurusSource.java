package accessibility;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/** Word lists read from a stream, which is read in full at once. */
public final class StreamThesaurusSource implements ThesaurusSource
{
    private final String text;

    public StreamThesaurusSource(InputStream in) throws IOException
    {
        // Decoded as UTF-8 once. The stream is left open here.
        this.text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public Reader open()
    {
        // Each call gives a fresh reader from the start, so the text can be read any number of
        // times.
        return new StringReader(text);
    }
}
