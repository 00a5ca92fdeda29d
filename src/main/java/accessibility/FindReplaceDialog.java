/*
 * Searches the text of one or more text components in turn, then selects each accepted match and
 * can replace it. find builds the search from the find field and the two option flags, and
 * restarts at the start of content when the search text changes. It loops indexOf over a snapshot
 * of the document, skipping matches that overlap an AccessCheckOperation, cover non-content HTML
 * elements or fail the whole-word test. After the last component it wraps to the first and reports
 * not found. The replace actions work on the selection that find left, then call find again,
 * sharing its FindState offsets and the current target.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.ElementUtil;
import com.lorvoria.editlive.common.TextEvent;
import com.lorvoria.editlive.java2.editor.DocumentModifier;
import com.lorvoria.editlive.java2.editor.EditorDocument;
import com.lorvoria.editlive.java2.editor.EditorPane;
import com.lorvoria.editlive.java2.editor.operation.AccessCheckOperation;
import com.lorvoria.editlive.java2.editor.operation.Operation;
import com.lorvoria.editlive.java2.editor.operation.OperationManager;
import com.lorvoria.editlive.plugins.ErrorReporter;
import com.lorvoria.editlive.plugins.EventBroadcaster;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class FindReplaceDialog extends JDialog
{
  /**
   * Search state shared by find and the replace methods: the flags, the search text, the offset
   * the next indexOf starts from, the last found index and the document text snapshot.
   */
  private FindState state = new FindState();

  private static final Log LOG = LogFactory.getLog(FindReplaceDialog.class);

  /** The Find label */
  private final JLabel findLabel = LabelFactory.createLabel();

  /** The Replace label */
  private final JLabel replaceLabel = LabelFactory.createLabel();

  /** The text to find. */
  public final JTextField findField = LabelFactory.createTextField();

  /** The text to replace the found text with. */
  private JTextField replaceField = LabelFactory.createTextField();

  /** The Find Next button. */
  private final JButton findNextButton = LabelFactory.createButton();

  /** The Replace button. */
  private final JButton replaceButton = LabelFactory.createButton();

  /** The Replace All button */
  private final JButton replaceAllButton = LabelFactory.createButton();

  /** The Cancel button. */
  private final JButton cancelButton = LabelFactory.createButton();

  /** The Match Case checkbox. */
  private final JCheckBox matchCaseCheckBox = LabelFactory.createCheckBox();

  /** The Whole Word checkbox. */
  private final JCheckBox wholeWordCheckBox = LabelFactory.createCheckBox();

  /**
   * The component being searched and its document. selectTarget resets both, and getDocumentText
   * rereads document from the target.
   */
  private JTextComponent target;
  private Document document;
  private DocumentModifier modifier;
  /**
   * The components the search walks through in order. Each constructor supplies a single one, so
   * with them targetIndex stays 0.
   */
  private JTextComponent[] targets;
  private int targetIndex;


  /**
   * Option flags flipped by the checkbox listeners. Both start false, and find copies them into
   * state on each call.
   */
  private boolean wholeWord;
  private boolean matchCase;

  /**
   * Search text of the previous find. It starts empty, so the first non-empty search counts as new
   * and starts at the start of content.
   */
  private String lastSearch = "";

  private final ActionListener closeListener = new ActionListener() {
    public final void actionPerformed(ActionEvent event) {
      close();
    }
  };

  /**
   * replaceAll clears this so its final unsuccessful findNext shows no not-found message. find
   * sets it back to true each time it reaches the end.
   */
  private boolean reportNotFound = true;
  private OperationManager operationManager;
  private EventBroadcaster broadcaster;


  /**
   * init runs first to store the collaborators, install the close action and select target 0.
   * buildUi then creates and lays out the controls.
   */
  private FindReplaceDialog(final EventBroadcaster broadcaster, Dialog parent, JTextComponent target, OperationManager operationManager, DocumentModifier documentModifier) {
    super(parent);
    this.init(broadcaster, new JTextComponent[]{target}, operationManager, documentModifier);
    buildUi(parent);
  }

  private FindReplaceDialog(final EventBroadcaster broadcaster, Frame parent, JTextComponent target, OperationManager operationManager, DocumentModifier documentModifier) {
    super(parent);
    this.init(broadcaster, new JTextComponent[]{target}, operationManager, documentModifier);
    buildUi(parent);
  }

  /**
   * Picks the constructor by the kind of window that holds editorPane; any window that is not a
   * Dialog is cast to Frame. The dialog is shown before it is returned.
   */
  public static FindReplaceDialog open(final JTextComponent target, final EventBroadcaster broadcaster, EditorPane editorPane, OperationManager operationManager, DocumentModifier documentModifier)
  {
      final FindReplaceDialog dialog;

      Component parent = ComponentUnwrapper.windowOf((Component) editorPane);
      if(parent instanceof Dialog)
        dialog = new FindReplaceDialog(broadcaster, (Dialog) parent, target, operationManager, documentModifier);
      else
        dialog = new FindReplaceDialog(broadcaster, (Frame) parent, target, operationManager, documentModifier);

      dialog.setVisible(true);
      return dialog;
  }

  /**
   * Selecting target 0 here means target and document are set before any search or replace runs.
   */
  private void init(final EventBroadcaster broadcaster, JTextComponent[] targets, OperationManager operationManager, DocumentModifier documentModifier)
  {
    this.operationManager = operationManager;
    this.broadcaster = broadcaster;
    this.targets = targets;
    this.modifier = documentModifier;
    LabelFactory.installCloseAction(this, closeListener);
    selectTarget(0);
  }

  private void buildUi(Component parent)
  {
    // Setup the UI.
    setTitle(MessageBundle.getString(272));
    setResizable(false);

    addWindowListener(new WindowAdapter() {
      public final void windowClosing(WindowEvent event) {
        close();
      }
    });

    // Label setup.
    findLabel.setText(MessageBundle.getString(335));
    replaceLabel.setText(MessageBundle.getString(334));

    // Button configuration.
    findField.setNextFocusableComponent(replaceField);
    // Tab order forms a cycle: find field, replace field, match case, whole word, Replace, Replace
    // All, Find Next, Cancel, and back to the find field.
    replaceField.setNextFocusableComponent(matchCaseCheckBox);

    findNextButton.setNextFocusableComponent(cancelButton);
    findNextButton.setText(MessageBundle.getString(69));
    findNextButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
        findNext();
      }
    });

    cancelButton.setNextFocusableComponent(findField);
    cancelButton.setText(MessageBundle.getString(29));

    cancelButton.addActionListener(closeListener);

    replaceButton.setNextFocusableComponent(replaceAllButton);
    replaceButton.setText(MessageBundle.getString(336));

    replaceButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
        replaceCurrent(event);
      }
    });

    replaceAllButton.setNextFocusableComponent(findNextButton);
    replaceAllButton.setText(MessageBundle.getString(337));

    replaceAllButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
        replaceAll();
      }
    });
    // Gives the four buttons a common size through LabelFactory.
    LabelFactory.sizeComponents(new JComponent[] {replaceButton, replaceAllButton, findNextButton, cancelButton}, LabelFactory.DEFAULT_SIZE_MODE, true);
    matchCaseCheckBox.setNextFocusableComponent(wholeWordCheckBox);
    matchCaseCheckBox.setText(MessageBundle.getString(110));
    matchCaseCheckBox.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
        toggleMatchCase();
      }
    });

    wholeWordCheckBox.setNextFocusableComponent(replaceButton);
    wholeWordCheckBox.setText(MessageBundle.getString(259));
    wholeWordCheckBox.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
        toggleWholeWord();
      }
    });

    // Each caret move in the find field, which includes typing into it, rechecks whether the find
    // text is empty and enables or disables the three action buttons.
    findField.addCaretListener(new CaretListener() {
      public final void caretUpdate(CaretEvent event) {
        updateButtons();
      }
    });

    // Find Next is the default button, so Enter runs a search. It and the two replace buttons
    // start disabled, and only updateButtons enables them.
    findNextButton.setDefaultCapable(true);
    // These buttons are disabled until text has been entered.
    findNextButton.setEnabled(false);
    replaceButton.setEnabled(false);
    replaceAllButton.setEnabled(false);
    getRootPane().setDefaultButton(findNextButton);

    // Layout the form.
    Container pane = getContentPane();
    pane.setLayout(new GridBagLayout());
    GridBagConstraints constraints;

    // First row: the find label, then GridBagUtil places the find field as the end of the row.
    constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.insets.top = 12;
    constraints.insets.left = 20;
    constraints.insets.right = 6;
    pane.add(findLabel, constraints);
    GridBagUtil.addRowEnd(constraints, pane, findField);

    // Second row: the replace label keeps its natural width, and the replace field stretches
    // across the rest.
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.left = 20;
    constraints.insets.right = 6;
    pane.add(replaceLabel, constraints);

    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 0;
    constraints.insets.right = 20;
    pane.add(replaceField, constraints);

    // gridwidth is still REMAINDER, so each checkbox takes its own full row; the second gets a
    // smaller top gap.
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.insets.left = 20;
    pane.add(matchCaseCheckBox, constraints);
    constraints.insets.top = 6;
    pane.add(wholeWordCheckBox, constraints);

    // Last row: the buttons sit side by side at the line end with a 20-pixel bottom margin. Cancel
    // ends the row with the right margin and the spare width.
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.LINE_END;
    constraints.insets.top = 12;
    constraints.insets.bottom = 20;
    constraints.insets.right = 0;
    pane.add(replaceButton, constraints);

    constraints.insets.left=12;
    pane.add(replaceAllButton, constraints);

    pane.add(findNextButton, constraints);

    constraints.gridwidth = GridBagConstraints.RELATIVE;
    constraints.weightx = 1.0;
    constraints.insets.right = 20;
    pane.add(cancelButton, constraints);

    pack();

    setLocationRelativeTo(parent);
    
    LabelFactory.configureWindow(this);
    
    // Fixed component names let these controls be looked up by name.
    findField.setName("findText");
	replaceField.setName("replaceText");
	findNextButton.setName("findNextBtn");
	replaceButton.setName("replaceBtn");
	replaceAllButton.setName("replaceAllBtn");
	cancelButton.setName("cancelBtn");
	matchCaseCheckBox.setName("matchCaseCheckBox");
	wholeWordCheckBox.setName("wholeWordCheckBox"); 
  }

  /**
   * Handle the find next request.
   */
  final void findNext()
  {
    find(new ErrorReporter());
  }

  /**
   * Runs one search step and leaves the match selected in the current target, or wraps back to the
   * first target when nothing more is found.
   */
  private void find(ErrorReporter errorReporter)
  {
    // Select the whole search text in the find field.
    findField.selectAll();

    state.matchCase = matchCase;
    state.wholeWord = wholeWord;
    // Without Match Case the text is lowercased before it is compared with lastSearch, so "Foo"
    // after "foo" continues the same search.
    state.searchText = FindState.normalize(findField.getText());
    if (!state.matchCase)
      state.searchText = state.searchText.toLowerCase();
    state.foundIndex = 0;

    // A changed search text restarts with the caret collapsed at the start of the content element
    // of an EditorDocument, or at the document start otherwise. An unchanged text continues from
    // the searchOffset left by the previous call.
    boolean newSearch = !state.searchText.equals(lastSearch);
    if (newSearch)
    {
      lastSearch = state.searchText;
      int searchStart = document instanceof EditorDocument
        ? ElementUtil.getContentElement(document).getStartOffset()
        : document.getStartPosition().getOffset();
      state.searchOffset = searchStart;

      target.setCaretPosition(searchStart);
      target.setSelectionStart(searchStart);
      target.setSelectionEnd(searchStart);
    }

    // The text is reread on every call, so edits made by a replace are seen by the next indexOf.
    state.setDocumentText(getDocumentText());

    boolean searching = true;
    while (searching) {
      // foundIndex is an offset into the snapshot and is used below as a document offset; -1 means
      // this target has no further match.
      state.foundIndex = state.documentText.indexOf(state.searchText, state.searchOffset);
      final boolean found = state.foundIndex != -1;
      if (found) {

        // Skip matches that overlap an AccessCheckOperation.
        Iterator it = operationManager.getOperationsInRange(state.foundIndex, state.foundIndex + state.searchText.length()).iterator();
        boolean safe = true;
        while (it.hasNext()) {
          Operation op = (Operation) it.next();
          if (op instanceof AccessCheckOperation) {
            safe = false;
            break;
          }
        }
        if (!safe) {
          // Stepping past the rejected match keeps the loop moving; it is not returned again.
          state.advance();
          continue;
        }
        
        // Only accept matches that lie entirely in plain content.
        if (document instanceof HTMLDocument) {
          boolean acceptable = true;
          StyledDocument hdoc = (StyledDocument)document;
          // Every character position of the match must belong to a CONTENT element. The loop also
          // stops at the end of the snapshot.
          for (int pos = state.foundIndex; pos < state.foundIndex + state.searchText.length() && pos < state.documentText.length(); pos++) {
            Element el = hdoc.getCharacterElement(pos);
            HTML.Tag tag = ElementUtil.getTag(el);
            if( tag != HTML.Tag.CONTENT) {
              acceptable = false;
              break;
            }
          }
          if (!acceptable) {
            state.advance();
            continue;
          }
        
        }

        // A whole word match must not touch letters or digits on either side.
        boolean wordMatch = false;
        // With Whole Word on, "cat" in "a cat." is accepted because a space precedes it and a
        // period follows it. "cat" in "cats" is rejected because "s" follows. A match that ends at
        // the end of the text needs no following check.
        if (state.wholeWord) {
          if (!Character.isLetterOrDigit(state.charAt(state.foundIndex - 1))) {
            int found_end = state.foundIndex + state.searchText.length();
            if (found_end >= state.documentText.length()) {
              wordMatch = true;
            } else if (!Character.isLetterOrDigit(state.charAt(found_end))) {
              wordMatch = true;
            }
          }
        } else {
          wordMatch = true;
        }
        // advance runs for an accepted match as well, so the next findNext resumes past this one.
        state.advance();

        if (wordMatch) {
          searching = false;
          int found_index = state.foundIndex;
          int found_len = state.searchText.length();

          // Make sure there's a selection at the start, then update it.
          target.select(0, 0);
          target.select(found_index, found_index + found_len);
          scrollToOffset(found_index);
        }
      } else {
        // we want to search elsewhere.

        if (targetIndex + 1 < targets.length) {
          // Moving to the next target rereads its text and searches it from offset 0.
          selectTarget(targetIndex + 1);
          state.setDocumentText(getDocumentText());
          state.searchOffset=0;
        }  else {
          // end of the line.
          searching = false;
          // After the last target the search wraps, setting offset 0 and target 0 for the next
          // call. The caret then collapses at the old selection end. This clears the selection,
          // which is what ends replaceAll's loop.
          state.searchOffset = 0;
          selectTarget(0);

          if (reportNotFound) {
            errorReporter.showMessage(this, MessageBundle.getString(64), "EditLive!");
          }
          reportNotFound = true;

          //move the caret to the same position (no selection).
          int pos = target.getSelectionEnd();
          target.setCaretPosition(pos);
          scrollToOffset(pos);
        }
      }
    }
    // Focus returns to the find field after every outcome, where its whole text was selected at
    // the start.
    focusFindField();
  }

  /**
   * Also refreshes the document field from the target. On failure it shows the exception in a
   * message box and returns an empty string, in which indexOf finds nothing.
   */
  private String getDocumentText()
  {
    String str = "";
    try {
      document = target.getDocument();
      str = document.getText(0, document.getLength());
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, e.toString());
    }
    return str;
  }

  /**
   * The focus request is queued before the dialog is shown.
   */
  public void setVisible(boolean visible)
  {
    if (visible) {
      focusFindField();
    }
    super.setVisible(visible);
  }

  private void focusFindField()
  {
    // Focus is requested through EventDispatcher.invokeLater rather than directly.
    EventDispatcher.invokeLater(new Task() {
      @Override
      public final void run() {
        findField.requestFocus();
      }
    });
  }

  private void scrollToOffset(int offset)
  {
    try {
      // modelToView can return null, for example before the component has been laid out; then
      // nothing scrolls.
      Rectangle rect = target.modelToView(offset);
      if(rect != null) {
        target.scrollRectToVisible(rect);
        // The parent is scrolled too, with the rectangle converted into its coordinates; the cast
        // requires the parent to be a JComponent.
        JComponent port = (JComponent)target.getParent();
        if(port != null) {
          rect = SwingUtilities.convertRectangle(target, rect, port);
          port.scrollRectToVisible(rect);
        }
      }
    }
    catch(BadLocationException e) {
      LOG.warn("Failed to scroll to show found text.", e);

    }
    // Repaint runs even when scrolling failed.
    target.repaint();
  }

  private void broadcastChange()
  {
    // Nothing is sent without a broadcaster. The event carries the target's whole text as it is at
    // the time of the call.
    if (broadcaster != null) {
      broadcaster.broadcastEvent(new TextEvent(target, 199, target.getText(), 0));
    }
  }



  /**
   * Handle the replace request.
   */
  final void replaceCurrent(Object source)
  {
    ErrorReporter errorReporter = new ErrorReporter();

    String selected = FindState.normalize(target.getSelectedText());
    String find = FindState.normalize(findField.getText());
    // The selection is replaced only if it equals the find text ignoring case, whatever Match Case
    // says; otherwise this call acts like Find Next.
    if (target.getSelectedText() != null && selected.equalsIgnoreCase(find)) {
      state.setDocumentText(getDocumentText());
      // A change event is sent only for calls with a source, such as the Replace button. It is
      // sent before the replacement, so it carries the old text.
      if (source != null) {
        broadcastChange();
      }
      replaceSelectionText();
    }
    // The next match is searched either way, so repeated Replace presses walk through the
    // document.
    find(errorReporter);
  }

  /**
   * Handle the replace all request.
   */
  final void replaceAll()
  {
    ErrorReporter errorReporter = new ErrorReporter();

    // One change event is broadcast before any replacement, then findNext selects the first match.
    broadcastChange();
    findNext();
    int firstLocation = state.searchOffset;
    int count = 0;

    String selected = FindState.normalize(target.getSelectedText());
    String find = FindState.normalize(findField.getText());
    // Each pass replaces the current selection and finds the next match. The loop ends when find
    // reaches the end and collapses the caret, leaving no selected text.
    while (target.getSelectedText() != null && selected.equalsIgnoreCase(find)) {
      reportNotFound = false;
      replaceSelectionText();
      findNext();
      int currentLocation = state.searchOffset;

      // For an EditableTextComponent a replacement counts only if its EditorDocument reports the
      // last change as applied; for any other component it always counts.
      final boolean replacedEverySelection =
	                 target instanceof EditableTextComponent ?
	                    (((EditorDocument)target.getDocument()).lastChangeApplied()) : true;
	                    
	  if (replacedEverySelection) count++;
    }

    // Shows the count of counted replacements, formatted into a message.
    errorReporter.showMessage(this, MessageBundle.format(1586, Integer.toString(count)));
  }

  private void replaceSelectionText()
  {
    // The old selection text and start are captured before the selection is replaced.
    String select = target.getSelectedText();
    int selectionIndex = target.getSelectionStart();
    String replaceText = FindState.normalize(replaceField.getText());
    // The replacement text passes through state.prepareReplacement before insertion.
    replaceText = state.prepareReplacement(replaceText);

    // When the selection covers exactly one hyperlink element, the new text keeps the link's attributes.
    AttributeSet attrs = null;
    if (target instanceof JTextPane) {
      Element el = ((EditorDocument)target.getDocument()).getCharacterElement(target.getSelectionStart());
      // Link attributes are kept only if the element begins and ends exactly at the selection
      // bounds; a selection covering part of a link gets a plain replacement.
      if (el.getStartOffset() == target.getSelectionStart() && el.getEndOffset() == target.getSelectionEnd()) {
        attrs = el.getAttributes();
        if (attrs.getAttribute(HTML.Tag.A) == null)  {
          attrs = null;
        }
      }
    }

    // Without kept attributes the ordinary replaceSelection is used. With them, the text is
    // removed and reinserted with the link attributes through the DocumentModifier, and a
    // BadLocationException is only logged.
    if (attrs == null) {
      target.replaceSelection(replaceText);
    } else {
      try {
        modifier.remove(selectionIndex, target.getSelectionEnd());
        modifier.insertString(selectionIndex, attrs, replaceText);
      }
      catch (BadLocationException e) {
      	LOG.error("Unable to replace hyperlink", e);
	  }
    }

    // Shifts the next search start by the change in length: replacing "color" (5) with "colour"
    // (6) gives 5 − 6 = −1, so searchOffset grows by 1.
    state.searchOffset -= (select.length() - replaceText.length());
    if (operationManager.isTrackChangesEnabled()) {
      // With track changes on, the offset moves forward by a further find-field length, for
      // example 5 more for "color".
      state.searchOffset += findField.getText().length();
    }

  }

  /**
   * Handle the cancel request.
   */
  final void close()
  {
    // The dialog is disposed first, then focus returns to the edited component if one is set.
    dispose();
    if (target != null) {
      target.requestFocus();
    }
  }

  /**
   * Toggle whole word setting and reset search index.
   */
  final void toggleWholeWord()
  {
    wholeWord = !wholeWord;
    resetCaret();
  }

  /**
   * Toggle match case setting and reset search index.
   */
  final void toggleMatchCase()
  {
    matchCase = !matchCase;
    resetCaret();
  }

  /**
   * Reset the caret.
   */
  private void resetCaret()
  {
    // The search restarts at offset 0, where the caret is collapsed. lastSearch is left unchanged, so
    // the same text then resumes from 0 instead of from the start of the content element.
    state.searchOffset = 0;
    target.setCaretPosition(0);
  }

  /**
   * Update the button enabled states.
   */
  final void updateButtons()
  {
    // Only an empty find field disables the buttons; text made only of spaces still enables them.
    boolean enabled = !"".equalsIgnoreCase(findField.getText());
    findNextButton.setEnabled(enabled);
    replaceButton.setEnabled(enabled);
    replaceAllButton.setEnabled(enabled);
  }

  /**
   * There is no bounds check here; callers pass 0 or an index already checked against
   * targets.length.
   */
  private void selectTarget(int i) {
    targetIndex = i;
    target = targets[targetIndex];
    document = target.getDocument();
  }




}
