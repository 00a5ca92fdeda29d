/*
 * Turns clipboard text into a string ready for insertion, choosing a path from the flavor's MIME
 * type and the paste mode PasteModeSelector picks. Plain text has special entities replaced and is
 * converted only in plain-text mode. HTML is split into Word, Excel or other HTML, each with its
 * own selector key, and wrapped in a deferred task. dispatchPaste then runs that task, a
 * plain-text task that re-enters convertPaste with a plain-text flavor from the same Transferable,
 * or neither.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.java2.editor.TextProcessing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.Objects;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class PasteConverter
{    
    static final Log log = LogFactory.getLog(PasteConverter.class);

    private final EditorContext config;
    private final PasteModeSelector modeSelector;
    final PlainTextConverter plainTextProcessor;
    final CleanupSession sessionState = new CleanupSession();

    public PasteConverter(final EditorContext config)
    {
        modeSelector = new PasteModeSelector(config);
        this.config = config;
        plainTextProcessor = new PlainTextConverter(this.config);
    }

    /**
     * Returns null when the result is null or empty, which callers treat as nothing to paste.
     */
    public final StringBuilder convertPaste(final DataFlavor flavor, final String data,
                                      final EditableTextComponent editor, final Transferable transferable, final HtmlImporter htmlProcessor)
    {
        final String mimeType = flavor.getMimeType();

        String cleaned = "";
        if (mimeType.startsWith("text/plain")) {
            // plain text paste

            final char[] converted = TextProcessing.replaceSpecialEntities(data.toCharArray(), 0, data.length(), false, false);
            // A null result from replaceSpecialEntities means the original data is kept as it is.
            final String text = (converted == null) ? data : new String(converted);

            final PasteMode pasteMode = modeSelector.select(editor, "plainText", mimeType);
            // Any other mode leaves cleaned empty, so a plain-text paste outside plain-text mode
            // returns null.
            if (pasteMode == PasteMode.PLAIN_TEXT) {
                cleaned = plainTextProcessor.convert(text);
            }
        } else {
            // Office HTML needs an <html tag plus the Office or Excel namespace declaration;
            // anything else takes the generic import branch.
            final boolean isMS = (data.contains("<html") &&
                    (data.contains("xmlns:o=\"urn:schemas-microsoft-com:office:office\"") ||
                            data.contains("xmlns:x=\"urn:schemas-microsoft-com:office:excel\"")));

            if (isMS) {
                // Any Excel namespace URN in the data makes it Excel, so data declaring both
                // namespaces is cleaned as Excel.
                final boolean isWord = !data.contains("urn:schemas-microsoft-com:office:excel");

                final PasteMode pasteMode = modeSelector.select(editor, isWord ? "wordImport" : "excelImport", mimeType);
                final boolean preserveEmptyNodes = config.getSettings().isPreserveEmptyNodes();
                final StyleSheet ss = ((HTMLDocument) editor.getDocument()).getStyleSheet();

                // Deferred so the Word or Excel cleaner runs only if dispatchPaste picks the HTML
                // path.
                final LazyValue<String> htmlTask = new LazyValue<String>() {
                    @Override
                    public String get() {
                        final CleanMode processingMode = (CleanMode) ((pasteMode == PasteMode.HTML_CLEAN) ? Optional.some(CleanMode.CLEAN):
                                                      (pasteMode == PasteMode.HTML_STYLED_EMBEDDED) ? Optional.some(CleanMode.MERGE_EMBEDDED_STYLES):
                                                      (pasteMode == PasteMode.HTML_STYLED_INLINE) ? Optional.some(CleanMode.MERGE_INLINE_STYLES):
                                                      (pasteMode == PasteMode.PLAIN_TEXT) ? Optional.some(CleanMode.PLAIN_TEXT) : Optional.none()).get();
                        
                        // Only CLEAN leaves styles unmerged; the embedded, inline and plain-text
                        // modes all pass true to the cleaner.
                        final boolean mergeStyles = processingMode != CleanMode.CLEAN;
                        final Pair<String, List<String>> cleanResult = (isWord
                                ? new WordCleaner(data, mergeStyles, preserveEmptyNodes)
                                : new ExcelCleaner(data, mergeStyles, preserveEmptyNodes)).clean();
                        // Messages the cleaner returns beside the HTML are only logged at debug
                        // level.
                        for (String message : cleanResult.second()) {
                            log.debug(message);
                        }

                        return htmlProcessor.importCleanedHtml(pasteMode, ss, cleanResult.first());
                    }
                };
                
                cleaned = dispatchPaste(pasteMode, htmlTask, editor, transferable, data, htmlProcessor);
            } else {
                // Non-Office HTML uses the htmlImport key and goes straight to the importer,
                // fetching the stylesheet only when the task runs.
                final PasteMode pasteMode = modeSelector.select(editor, "htmlImport", mimeType);
                final LazyValue<String> htmlTask = new LazyValue<String>() {
                    @Override
                    public String get() {
                        return htmlProcessor.importHtml(data, pasteMode, ((HTMLDocument) editor.getDocument()).getStyleSheet());
                    }
                };
            
                cleaned = dispatchPaste(pasteMode, htmlTask, editor, transferable, data, htmlProcessor);
            }
        }

        if (cleaned != null && !cleaned.isEmpty()) {
            return new StringBuilder(cleaned);
        }

        return null;
    }

    /**
     * Runs at most one task: NONE gives null, PLAIN_TEXT the plain-text task and every other mode
     * the HTML task.
     */
    private String dispatchPaste(final PasteMode mode,
                                 final LazyValue<String> htmlTask,
                                 final EditableTextComponent editor,
                                 final Transferable transferable,
                                 final String data,
                                 final HtmlImporter htmlProcessor)
    {

        final LazyValue<String> plainTextTask = new LazyValue<String>() {
            @Override
            public String get() {
                // When no plain-text version is offered, the HTML-bearing data itself goes to the
                // plain-text converter.
                final DataFlavor plainFlavor = PlainTextFlavors.findPlainTextFlavor(transferable);

                if (plainFlavor == null) {
                    log.error("No plain text version available.");
                    return plainTextProcessor.convert(data);
                }

                // A successful read re-enters convertPaste with the plain-text flavor, taking the
                // text/plain branch and asking the selector again under the plainText key; a
                // failed read returns the raw data unconverted.
                return TextReader.readText(plainFlavor, transferable).mapOrDefault(new FieldMapper<String, String>() {
                    @Override
                    public String apply(final String inText) {
                        // An empty plain text result is null, so nothing is inserted.
                        return Objects.toString(convertPaste(plainFlavor, inText, editor, transferable, htmlProcessor), null);
                    }
                }, data);
            }
        };

        String cleaned = "";
        if (mode == PasteMode.NONE) {
            cleaned = null;
        } else if (mode == PasteMode.PLAIN_TEXT) {
            cleaned = plainTextTask.get();
        } else {
            cleaned = htmlTask.get();
        }
        return cleaned;
    }

}
