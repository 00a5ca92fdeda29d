/*
 * Carries out a paste: resource flavors go to ResourceTransfer, while text flavors are read,
 * converted by PasteConverter and offered first to TablePasteHandler. When that handler throws
 * PasteFailedException, the converted HTML is inserted normally through HtmlInserter. Style rules
 * gathered by the importer are added to the document's stylesheet before either insertion.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.java2.editor.lists.ListContext;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.im.InputContext;

import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

public class PasteHandler
{
    static final Log log = LogFactory.getLog(PasteHandler.class);

    private final ResourceTransfer transferHandler;
    final EditorContext config;
    final DocumentModifier modifier;
    final TablePasteHandler tablePaster;
    final PasteConverter contentConverter;

    public PasteHandler(final EditorContext config,
                        final DocumentModifier modifier)
    {
        this.config = config;
        this.modifier = modifier;
        contentConverter = new PasteConverter(this.config);
        this.transferHandler = new ResourceTransfer(config, modifier);
        this.tablePaster = new TablePasteHandler(config);
    }

    public final void paste(
                final EditableTextComponent editor,
                final DataFlavor flavor,
                final Transferable transferable) {

        // Ends any open input-method composition first so its pending text is committed before the
        // paste changes the document.
        final InputContext cxt = editor.getInputContext();
        if (cxt != null) {
            // Make sure to commit any active composition.
            cxt.endComposition();
        }

        if (ResourceTransfer.isResourceFlavor(flavor)) {
            transferHandler.paste(transferable, flavor, editor);
            return;
        }
        
        // pasteData runs only if the text could be read; a failed read pastes nothing.
        TextReader.readText(flavor, transferable).forEach(
            new Binding<String>() {
                @Override
                public void accept(final String data) {
                    pasteData(data, transferable, flavor, editor);
                }
            }
        );
    }

    private void pasteData(final String data,
                           final Transferable transferable,
                           final DataFlavor flavor,
                           final EditableTextComponent editor)
    {
        if (log.isDebugEnabled()) {
            log.debug("Clipboard data: " + data);
        }
        // A new importer is made for each paste and configured from the import options; its style
        // rules are read only after convertPaste has used it.
        final HtmlImporter htmlProcessor = new HtmlImporter(config);
        htmlProcessor.configure(config.getImportOptions());
        final StringBuilder builder = contentConverter.convertPaste(flavor, data, editor, transferable, htmlProcessor);
        final String styleRules = htmlProcessor.getStyleRules();
        if (builder != null) {
            // Edge spaces of the raw data are restored as single spaces around the converted
            // result.
            if (data.startsWith(" ")) {
                builder.insert(0, ' ');
            }
            if (data.endsWith(" ")) {
                builder.append(' ');
            }
            // The rules reach the stylesheet and the style manager is notified before the content
            // is inserted.
            if (styleRules != null) {
                ((HTMLDocument) editor.getDocument()).getStyleSheet().addRule(styleRules);
                config.getStyleManager().stylesChanged();
            }
            try {
                // The whole-table flag holds only when the data starts with <table, ends with
                // </table> and has no second <table from index 6 on, so a nested table does not
                // count.
                tablePaster.paste(editor, builder.toString(),
                        data.startsWith("<table") && data.endsWith("</table>") && data.indexOf("<table", 6) == -1);
            } catch (PasteFailedException e) {
                // A result starting with <li is wrapped in <ul> when the list context at the caret
                // needs a wrapper, so list items are not inserted bare.
                HtmlInserter.insert(editor, modifier,
                        builder.toString().trim().startsWith("<li")
                        && ListContext.forPane((JTextPane) editor).requiresListWrapper()
                        ? builder.insert(0, "<ul>").append("</ul>").toString() : builder.toString());
            }
        }
    }
}
