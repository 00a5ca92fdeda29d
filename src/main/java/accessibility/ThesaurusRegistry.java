package accessibility;

import java.io.File;

/** Where the editor finds its thesaurus: the engine loaded from a thesaurus zip. */
public final class ThesaurusRegistry
{
    private static final ThesaurusRegistry INSTANCE = new ThesaurusRegistry();

    public static ThesaurusRegistry getInstance()
    {
        return INSTANCE;
    }

    /** The loaded thesaurus, or null before a load succeeded. */
    public Thesaurus getThesaurus()
    {
        return Thesaurus.getInstance();
    }

    /** Loads the thesaurus zip; on success it becomes the registered thesaurus. */
    public OptionalResult<Thesaurus> load(File zip)
    {
        return ThesaurusLoader.loadThesaurus(zip);
    }
}
