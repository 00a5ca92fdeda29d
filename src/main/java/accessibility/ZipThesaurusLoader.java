/*
 * Reads one named entry from a zip file and turns it into a ThesaurusSource with the supplied
 * loader, logging success or failure together with the entry name.
 */
package accessibility;

import java.util.zip.ZipFile;

final class ZipThesaurusLoader
    implements FieldMapper<ZipFile, LoggedOptional<ThesaurusSource>>
{
    private ZipFile zipFile;
    private String entryName;
    private FieldMapper loader;

    ZipThesaurusLoader(ZipFile zipFile, String entryName, FieldMapper loader)
    {
        this.zipFile = zipFile;
        this.entryName = entryName;
        this.loader = loader;
    }

    @Override
    public final LoggedOptional<ThesaurusSource> apply(ZipFile obj)
    {
        // The loader is untyped, so the result here is only known as a raw LoggedOptional.
        LoggedOptional loaded = ZipSupport.readEntry(zipFile, entryName).bind(loader);
        return loaded.logOutcome("Loaded thesaurus from zip entry: " + entryName, "Could not load thesaurus from zip entry: " + entryName);
    }
}
