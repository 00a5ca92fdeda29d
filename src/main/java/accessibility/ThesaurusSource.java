package accessibility;

import java.io.IOException;
import java.io.Reader;

/** Where the thesaurus engine reads its word lists from. */
public interface ThesaurusSource
{
    Reader open() throws IOException;
}
