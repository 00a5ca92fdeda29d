package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Dialog for the Thesaurus.
 */
public class ThesaurusDialog
    extends JDialog
{
    /**
     * Our logger.
     */
    private static final Log LOG = LogFactory.getLog(ThesaurusDialog.class);

    /**
     * The component allowing the user to see suggestions.
     */
    private final ThesaurusView thesaurusView;

    /**
     * Handles searching of the document.
     */
    private final SearchActionListener searchListener;

    /**
     * The document to search for synonyms.
     */
    private final Document searchDocument;

    /**
     * The label describing the search text box.
     */
    private final JLabel searchLabel = LabelFactory.createLabel();

    /**
     * Button to invoke a search.
     */
    private final JButton searchButton = LabelFactory.createButton();

    /**
     * Done button; disabled when the dialog is shown.
     */
    private final JButton doneButton = LabelFactory.createButton();

    /**
     * Button to cancel this dialog.
     */
    private final JButton cancelButton = LabelFactory.createButton();

    /**
     * The scrollpane holding the list of synonyms.
     */
    private final JScrollPane scrollPane = new JScrollPane();

    /**
     * The search word to enter.
     */
    private final JTextField searchField = LabelFactory.createTextField();

    /**
     * Action listener that closes this dialog.
     */
    private final ActionListener closeListener = new ActionListener()
    {
        @Override
        public final void actionPerformed(ActionEvent e)
        {
            dispose();
        }
    };

    /**
     * Creates a new <code>ThesaurusDialog</code> instance.
     */
    private ThesaurusDialog(Frame frame, Document document, ThesaurusView thesaurusView, SearchActionListener searchActionListener)
    {
        super(frame);
        searchDocument = document;
        this.searchListener = searchActionListener;
        this.thesaurusView = thesaurusView;
    }

    /**
     * Creates a new initialized <code>ThesaurusDialog</code> instance.
     *
     * @param component the parent component
     * @param selected  the text with which to start the Thesaurus
     * @param inserter  inserts the chosen word into the editor
     * @return initialized <code>ThesaurusDialog</code> instance
     */
    public static ThesaurusDialog create(Component component, String selected, SuggestionInserter inserter)
    {
        final Document document = new PlainDocument();

        try
        {
            // A null or failed insert leaves the search field empty, but the dialog is still
            // built.
            document.insertString(0, selected, new MutableStyleSet());
        }
        catch(BadLocationException e)
        {
            LOG.error("Failed to insert search text.", e);
        }

        SearchTextUpdater handler = new SearchTextUpdater(document);
        ThesaurusEntry thesaurusEntry = new ThesaurusEntry(selected, false);
        ThesaurusView view = new SuggestionPanelView(handler);
        // The initial search is shown before the dialog exists, so the view is populated at
        // creation time.
        SuggestionHistory history = new SuggestionHistory(thesaurusEntry);
        view.showSuggestions(thesaurusEntry, history);
        SearchActionListener searchActionListener = new SearchActionListener(view, document);

        ThesaurusDialog dialog = new ThesaurusDialog(
                JOptionPane.getFrameForComponent(component), document, view, searchActionListener);

        // Choosing a word inserts it into the editor and then closes this dialog.
        view.addSelectionListener(new WordSelectionHandler(inserter, dialog));

        LabelFactory.installCloseAction(dialog, dialog.closeListener);

        // the content the suggestion panel
        JComponent content = dialog.thesaurusView.getContent();
        dialog.scrollPane.setViewportView(content);

        // increase the scrolling speed
        dialog.scrollPane.getVerticalScrollBar().setUnitIncrement(16);

        // always have the vertical scrollbar
        dialog.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // components for the search panel describing the search text box
        dialog.searchLabel.setText(MessageBundle.get(1447));

        // search button
        dialog.searchButton.setText(MessageBundle.get(1446));
        // The button and Enter in the search field share one listener, so both run the same
        // search.
        dialog.searchButton.addActionListener(dialog.searchListener);

        dialog.searchField.setName("searchTextField");
        // The field edits the same document that the listeners read and that SearchTextUpdater
        // rewrites, so all three stay in sync.
        dialog.searchField.setDocument(dialog.searchDocument);
        dialog.searchField.addActionListener(dialog.searchListener);

        // components for the cancel pannel
        dialog.cancelButton.setText(MessageBundle.get(29));
        dialog.cancelButton.addActionListener(dialog.closeListener);

        // search pannel layout
        JPanel searchPanel = new JPanel();
        searchPanel.setBorder(new EmptyBorder(new Insets(10, 15, 1, 15)));
        searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
        dialog.searchField.setPreferredSize(new Dimension(110, 20));
        searchPanel.add(dialog.thesaurusView.getNavigator());
        searchPanel.add(Box.createHorizontalStrut(25));
        searchPanel.add(dialog.searchLabel);
        searchPanel.add(dialog.searchField);
        searchPanel.add(dialog.searchButton);
        dialog.getContentPane().add(searchPanel, BorderLayout.NORTH);

        // mid panel
        JPanel midPanel = new JPanel();
        midPanel.setBorder(new EmptyBorder(new Insets(1, 20, 1, 20)));
        midPanel.setLayout(new BorderLayout());
        midPanel.add(dialog.scrollPane, BorderLayout.CENTER);
        dialog.getContentPane().add(midPanel, BorderLayout.CENTER);

        // cancel panel
        JPanel cancelPanel =
                new JPanel(new FlowLayout(FlowLayout.TRAILING));
        cancelPanel.setBorder(new EmptyBorder(new Insets(0, 15, 5, 5)));
        cancelPanel.add(dialog.cancelButton);
        cancelPanel.add(dialog.thesaurusView.getFooter());
        dialog.getContentPane().add(cancelPanel, BorderLayout.SOUTH);

        // we're ready to go...
        dialog.pack();
        dialog.setResizable(false);
        dialog.setSize(521, 500);
        WindowPlacement.center(dialog);
        dialog.setTitle(MessageBundle.get(1440));

        // create() shows the dialog before returning it.
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * @see java.awt.Window#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
        // Runs on every show or hide call before the window state changes; focus moves to the
        // search field afterwards.
        LabelFactory.prepareDialog(this);
        this.doneButton.setEnabled(false);

        super.setVisible(visible);

        searchField.requestFocus();
    }
}
