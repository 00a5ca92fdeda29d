package accessibility;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Creates the editor's labels, buttons and fields in one look.
 */
public final class LabelFactory {
	private LabelFactory() {
	}

	public static JLabel createLabel() {
		return new JLabel();
	}

	public static JLabel createLabel(final String text) {
		return new JLabel(text);
	}

	/** A label laid out in the given orientation. */
	public static JLabel createLabel(final java.awt.ComponentOrientation orientation, final String text) {
		final JLabel label = new JLabel(text);
		// Sets the orientation of the label only; prepareDialog reorients whole windows.
		label.setComponentOrientation(orientation);
		return label;
	}

	public static JLabel createTextLabel(final String text) {
		return new JLabel(text);
	}

	public static JLabel textLabel(final String text) {
		return new JLabel(text);
	}

	public static JLabel create(final String text) {
		return new JLabel(text);
	}

	public static JLabel createIconLabel(final Icon icon) {
		return new JLabel(icon);
	}

	public static JLabel iconLabel(final Icon icon) {
		return new JLabel(icon);
	}

	public static JTextField createTextField() {
		return new JTextField();
	}

	public static JButton createButton() {
		return new JButton();
	}

	public static JButton createTextButton(final String text) {
		return new JButton(text);
	}

	public static JButton button(final String text) {
		return new JButton(text);
	}

	public static JCheckBox createCheckBox() {
		return new JCheckBox();
	}

	public static <T> JList<T> createList() {
		return new JList<>();
	}

	/** sizeComponents mode: every component takes the largest preferred width. */
	public static final int DEFAULT_SIZE_MODE = 0;

	/** Escape runs the close listener. */
	public static void installCloseAction(final JDialog dialog, final java.awt.event.ActionListener close) {
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child of the dialog holds the focus.
		dialog.getRootPane().registerKeyboardAction(close, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Lays the dialog out in the reading direction of the messages' locale. */
	public static void prepareDialog(final java.awt.Window dialog) {
		// Takes the direction from the message bundle's locale, not the JVM default. It is applied
		// to every child component as well.
		dialog.applyComponentOrientation(java.awt.ComponentOrientation.getOrientation(MessageBundle.getLocale()));
	}

	/** Gives the components one preferred size: the largest width (and height when sameHeight). */
	public static void sizeComponents(final JComponent[] components, final int mode, final boolean sameHeight) {
		// The first pass finds both maxima before any size changes, so every component compares
		// against the original sizes. An empty array changes nothing.
		final java.awt.Dimension max = new java.awt.Dimension();
		for (final JComponent c : components) {
			max.width = Math.max(max.width, c.getPreferredSize().width);
			max.height = Math.max(max.height, c.getPreferredSize().height);
		}
		for (final JComponent c : components) {
			// Fixing the preferred size means later text changes no longer resize the component.
			// Without sameHeight, each component keeps its own height.
			c.setPreferredSize(new java.awt.Dimension(max.width, sameHeight ? max.height : c.getPreferredSize().height));
		}
	}

	/** Keeps the window at least its packed size and oriented for the messages' locale. */
	public static void configureWindow(final java.awt.Window window) {
		// Call this after pack(). Before that the size is still 0×0, and the minimum would not
		// hold the window.
		window.setMinimumSize(window.getSize());
		prepareDialog(window);
	}

	/** Centres the dialog over its owner. */
	public static void positionDialog(final java.awt.Window dialog) {
		// With no owner, the dialog is centred on the screen.
		dialog.setLocationRelativeTo(dialog.getOwner());
	}

	/** Gives the component the look of the editor's labels (their font) and returns it. */
	public static java.awt.Component wrap(final java.awt.Component component) {
		// A fresh JLabel carries the current look and feel's label font, so call this after the
		// look and feel is set.
		component.setFont(new JLabel().getFont());
		return component;
	}
}
