/*
 * Builds a Thesaurus from a zip file as a chain of LoggedOptional steps, where each step turns any
 * exception into a failed result instead of throwing it. loadThesaurus starts the chain with a
 * message and VALIDATOR. It then adds a lazy step that opens the zip through ZipSupport and builds
 * two entry loaders: one for thesaurus.cth, read from the entry's stream, and one for
 * thesaurus.tth, copied to a temporary file first. Mappers.firstSuccessful picks a ThesaurusSource
 * from these two loaders, THESAURUS_BUILDER turns it into a Thesaurus, and the outcome is logged
 * and returned.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class ThesaurusLoader
{
    private static final Log LOG = LogFactory.getLog(ThesaurusLoader.class);
    /**
     * Passes its Unit input through unchanged when Thesaurus.verify completes, and wraps any
     * exception from it in a failed LoggedOptional.
     */
    private static final FieldMapper<Unit, LoggedOptional<Unit>> VALIDATOR = new FieldMapper<Unit, LoggedOptional<Unit>>()
    {
        private static LoggedOptional<Unit> validate(Unit value)
        {
            try
            {
                // Only an exception thrown here counts as failure; any value verify might return
                // is not used.
                Thesaurus.verify(1, -1080405415);
                return LoggedOptional.just(value);
            }
            catch(Exception e)
            {
                return LoggedOptional.fromThrowable(e);
            }
        }

        @Override
        public final LoggedOptional<Unit> apply(Unit unit)
        {
            return validate(unit);
        }
    };
    /**
     * Wraps the one source in an array because Thesaurus.load takes an array, and creates a fresh
     * Thesaurus on every call.
     */
    private static final FieldMapper<ThesaurusSource, LoggedOptional<Thesaurus>> THESAURUS_BUILDER = new FieldMapper<ThesaurusSource, LoggedOptional<Thesaurus>>()
    {
        private static LoggedOptional<Thesaurus> build(ThesaurusSource source)
        {
            try
            {
                ThesaurusSource[] sources = {
                    source
                };
                Thesaurus thesaurus = new Thesaurus();
                thesaurus.load(sources);
                return LoggedOptional.just(thesaurus);
            }
            catch(Exception e)
            {
                return LoggedOptional.fromThrowable(e);
            }
        }

        @Override
        public final LoggedOptional<Thesaurus> apply(ThesaurusSource source)
        {
            return build(source);
        }
    };
    /**
     * Builds a FileThesaurusSource from the file's absolute path; an exception from either step
     * becomes a failed result.
     */
    private static final FieldMapper<File, LoggedOptional<ThesaurusSource>> FILE_LOADER = new FieldMapper<File, LoggedOptional<ThesaurusSource>>()
    {
        private static LoggedOptional<ThesaurusSource> load(File file)
        {
            try
            {
                String fileName = file.getAbsolutePath();
                FileThesaurusSource source = new FileThesaurusSource(fileName);
                return LoggedOptional.just(source);
            }
            catch(Exception e)
            {
                return LoggedOptional.fromThrowable(e);
            }
        }

        @Override
        public final LoggedOptional<ThesaurusSource> apply(File file)
        {
            return load(file);
        }
    };

    private ThesaurusLoader()
    {
    }

    public static OptionalResult<Thesaurus> loadThesaurus(final File file)
    {
        // orFailWith attaches the failure message to the whole chain, and ResultLogging.logResult
        // then records the outcome on this class's logger.
        return com.lorvoria.apache.commons.logging.ResultLogging.logResult(LoggedOptional.ofMessage("Initializing thesaurus from file: " + file).bind(VALIDATOR).then(new LazyValue() {

            @Override
            public final Object get()
            {
                return ZipSupport.withZipFile(file, new FieldMapper<ZipFile, LoggedOptional<Thesaurus>>() {

                    @Override
                    public final LoggedOptional<Thesaurus> apply(ZipFile zipFile)
                    {
                        // Raw FieldMapper types are used here because ZipThesaurusLoader's
                        // constructor takes an untyped loader.
                        FieldMapper streamSourceMapper = new FieldMapper<InputStream, LoggedOptional<ThesaurusSource>>() {

                            private static LoggedOptional<ThesaurusSource> open(InputStream inputStream)
                            {
                                try
                                {
                                    StreamThesaurusSource source = new StreamThesaurusSource(inputStream);
                                    return LoggedOptional.just(source);
                                }
                                catch(Exception e)
                                {
                                    return LoggedOptional.fromThrowable(e);
                                }
                            }

                            @Override
                            public final LoggedOptional<ThesaurusSource> apply(InputStream inputStream)
                            {
                                return open(inputStream);
                            }

                        };
                        // The thesaurus.cth entry is wrapped in a StreamThesaurusSource directly
                        // from its input stream.
                        ZipThesaurusLoader cthLoader = new ZipThesaurusLoader(zipFile, "thesaurus.cth", streamSourceMapper);
                        // the text thesaurus is copied to a file before it is read
                        FieldMapper tempFileSourceMapper = new FieldMapper<InputStream, LoggedOptional<ThesaurusSource>>() {

                            @Override
                            public final LoggedOptional<ThesaurusSource> apply(InputStream inputStream)
                            {
                                // TempFiles.fromStream writes the stream to a temporary file, and
                                // FILE_LOADER then builds the source from that file.
                                return TempFiles.fromStream(inputStream).bind(FILE_LOADER);
                            }

                        };
                        ZipThesaurusLoader tthLoader = new ZipThesaurusLoader(zipFile, "thesaurus.tth", tempFileSourceMapper);
                        // The .cth loader is passed ahead of the .tth loader, and the raw result
                        // is cast back to LoggedOptional.
                        LoggedOptional loaded = (LoggedOptional)Mappers.firstSuccessful(cthLoader, tthLoader).apply(zipFile);
                        // A loaded source becomes a Thesaurus through THESAURUS_BUILDER.
                        return loaded.bind(THESAURUS_BUILDER);
                    }

                });
            }

        }).orFailWith("Unable to intialise Thesaurus."), LOG);
    }


}
