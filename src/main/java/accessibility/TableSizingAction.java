package accessibility;

import com.lorvoria.editlive.ELJBean;
import com.lorvoria.editlive.model.table.TableManager;
import com.lorvoria.editlive.view.selection.SelectionManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/** A table action: finds the innermost table around the caret and converts its cells; does nothing outside tables. */
public abstract class TableSizingAction extends AbstractAction {
    protected final ELJBean bean;
    private final JTextPane textPane;

    protected TableSizingAction(final ELJBean bean, final JTextPane textPane, final String name, final SelectionManager selection, final TableManager tables) {
        super(name);
        this.bean = bean;
        this.textPane = textPane;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Walks up from the element at the caret, so the first table met is the innermost.
        for (Element el = textPane.getStyledDocument().getCharacterElement(textPane.getCaretPosition()); el != null; el = el.getParentElement()) {
            if (el.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TABLE) {
                convertCells(el);
                // Stops there, so tables around it are not converted.
                return;
            }
        }
    }

    /**
     * Called at most once per action, with a table element.
     */
    protected abstract void convertCells(Element table);
}
