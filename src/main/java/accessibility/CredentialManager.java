package accessibility;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import java.awt.GridLayout;

/** Asks the user for a user name and password when a server requires them. */
public final class CredentialManager {
	private static final CredentialManager INSTANCE = new CredentialManager();

	public static CredentialManager getInstance() {
		return INSTANCE;
	}

	/** Shows the message with name and password fields; null when cancelled. When remember is set the answer is kept for the realm. */
	public Provider requestCredentials(final String realm, final String message, final boolean remember) {
		final ProviderFactory answer = EventDispatcher.evaluate(new LazyValue<ProviderFactory>() {
			@Override
			public ProviderFactory get() {
				final JTextField user = new JTextField(20);
				final JPasswordField password = new JPasswordField(20);
				final JPanel panel = new JPanel(new GridLayout(0, 1));
				panel.add(new JLabel(message));
				panel.add(user);
				panel.add(password);
				// With no parent the dialog centres on the screen; the realm is its title.
				final int choice = JOptionPane.showConfirmDialog(null, panel, realm, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Closing the dialog counts as cancelling and gives null.
				return choice == JOptionPane.OK_OPTION ? new ProviderFactory(user.getText(), new String(password.getPassword())) : null;
			}
		});
		if (answer != null) {
			// The realm is set on an answer only, after the dialog closes.
			answer.realm = realm;
			if (remember) {
				// Only remembered answers are registered; a cancel is never stored.
				ProviderRegistry.INSTANCE.get().register(realm, answer);
			}
		}
		return answer;
	}
}
