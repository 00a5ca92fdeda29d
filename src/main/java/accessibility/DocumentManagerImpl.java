/*
 * Holds the document the editor works on, along with the controller, table manager, lazily built
 * style sheet text and tracked flag it is given at construction. As a property change listener it
 * replaces its document reference when a "document" property change arrives and ignores every
 * other property.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.model.DocumentManager;
import com.lorvoria.editlive.model.table.TableManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.Document;

/** The editor's document for a host program; follows the text component when it is given a new document. */
public final class DocumentManagerImpl implements DocumentManager, PropertyChangeListener {
    private Document document;
    private final EditorController controller;
    private final TableManager tables;
    private final LazyValue<String> stylesheet;
    private final boolean tracked;

    public DocumentManagerImpl(final Document document, final EditorController controller, final TableManager tables, final LazyValue<String> stylesheet, final boolean tracked) {
        this.document = document;
        this.controller = controller;
        this.tables = tables;
        this.stylesheet = stylesheet;
        this.tracked = tracked;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // The property name is compared by value, so a null name simply fails the test.
        if ("document".equals(event.getPropertyName())) {
            // The new value is cast straight to Document, so a null new value leaves the field
            // null.
            document = (Document) event.getNewValue();
        }
    }
}
