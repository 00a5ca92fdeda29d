package accessibility;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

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
}
