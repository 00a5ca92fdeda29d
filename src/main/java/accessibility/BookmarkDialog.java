/*
 * Builds a dialog for entering a bookmark name, showing a title label, a text field, a hint and a
 * list of the names BookmarkNames collects from the owning editor, with the DialogButtons row laid
 * out below. Callers read the entered name through getText and hear about button presses through
 * the listeners they register, which DialogButtons holds. After layout the text field's document
 * is replaced so that inserted text passes through BookmarkNames.sanitize, and the initial name is
 * set after that swap, so it is sanitized too and then fully selected.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class BookmarkDialog extends JDialog
{
    private static final Log log = LogFactory.getLog(BookmarkDialog.class);

    private JLabel titleLabel = LabelFactory.createLabel();
    private JTextField textField = LabelFactory.createTextField();
    private JList list;
    private JLabel hintLabel = LabelFactory.createLabel();
    private EditableTextComponent owner;
    /**
     * The empty list is replaced in the constructor by the names collected from the owner.
     */
    private Collection<String> bookmarkNames = new ArrayList<String>();

    /**
     * Created during field initialisation with this dialog, before the constructor body runs, so
     * the buttons exist when the layout code asks for them.
     */
    private DialogButtons buttons = new DialogButtons(this);

    public final String getText()
    {
        return textField.getText();
    }

    public BookmarkDialog(final EditableTextComponent owner, final String bookmarkName)
    {
        super(JOptionPane.getFrameForComponent(owner));

        // The list cannot take keyboard focus, so keyboard focus stays with the text field.
        list = LabelFactory.createList();
        list.setFocusable(false);
        this.owner = owner;

        bookmarkNames = BookmarkNames.collect(this.owner);

        // A failure anywhere in building the layout is logged, and the dialog still gets its
        // sanitizing document and initial text below.
        try
        {

            titleLabel.setText(MessageBundle.getString(22));
            setResizable(false);
            setTitle(MessageBundle.getString(88));
            textField.setText("");
            hintLabel.setText(MessageBundle.getString(202));
            list.setListData(bookmarkNames.toArray());
            //don't use the default selection colour as if not in focus,
            //can't see selection on some L&Fs which actually looks awful.
            //so just make sure the selection colour is the same as the background.
            list.setSelectionBackground(list.getBackground());
            list.setSelectionForeground(list.getForeground());
            // Keeps the list at least 100 pixels tall and asks the scroll pane for about eight
            // rows.
            list.setMinimumSize(new Dimension(0, 100));
            list.setVisibleRowCount(8);
            JScrollPane scrollPane = new JScrollPane(list);

            getContentPane().setLayout(new GridBagLayout());

            GridBagConstraints cc = new GridBagConstraints();

            // Each component up to the buttons takes a whole row (REMAINDER) and stretches
            // horizontally with 20-pixel side margins; only the top inset changes from row to row.
            cc.gridwidth = GridBagConstraints.REMAINDER;
            cc.weightx = 1.0;
            cc.fill = GridBagConstraints.HORIZONTAL;
            cc.insets.top = 10;
            cc.insets.left = 20;
            cc.insets.right = 20;
            getContentPane().add(titleLabel, cc);

            cc.insets.top = 0;
            getContentPane().add(textField, cc);

            cc.insets.top = 12;
            getContentPane().add(hintLabel, cc);

            // Only the list's scroll pane gets vertical weight and fills both ways, so any extra
            // height goes to it.
            cc.weighty = 1.0;
            cc.fill = GridBagConstraints.BOTH;
            cc.insets.top = 0;
            getContentPane().add(scrollPane, cc);

            // Buttons share one row, keep their preferred size and sit at the line end;
            // insets.right is set twice and the later value, 20, is the one used.
            cc.gridwidth = 1;
            cc.weighty = 0.0;
            cc.anchor = GridBagConstraints.LINE_END;
            cc.fill = GridBagConstraints.NONE;
            cc.insets.top = 18;
            cc.insets.bottom = 15;
            cc.insets.right = 0;
            cc.insets.left = 12;
            cc.insets.right = 20;

            GridBagUtil.addButtons(getContentPane(), buttons.getButtons(), cc);

            pack();
            LabelFactory.positionDialog(this);

        }

        catch (Exception ex)
        {
            log.error("Unable to initialise Bookmark dialog", ex);
        }
        // The swap discards the empty text set earlier; setting bookmarkName after it sends the
        // name through SanitizedDocument.insertString.
        textField.setDocument(new SanitizedDocument());
        textField.setText(bookmarkName);
        textField.setName("bookmarkText");
        //we want all the text selected to make it really easy to overwrite what's there
        textField.selectAll();
    }

    public final void addBookmarkListener(DialogButtonListener listener)
    {
        buttons.addDialogButtonListener(listener);
    }

    public final void addActionListener(ActionListener listener)
    {
        buttons.addActionListener(listener);
    }
}
