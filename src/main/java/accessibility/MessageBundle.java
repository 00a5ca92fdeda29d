package accessibility;

import java.util.Locale;

/**
 * The editor's numbered messages. No message table ships, so a lookup answers with the message's
 * number and its arguments, such as {@code [1618]} or {@code [1185: http://host/config.xml]}.
 */
public final class MessageBundle {
	private MessageBundle() {
	}

	public static String get(final int number, final Object... args) {
		final StringBuilder text = new StringBuilder("[").append(number);
		for (int i = 0; i < args.length; i++) {
			// The first argument follows a colon and the rest follow commas: get(7, "a", "b")
			// gives "[7: a, b]".
			text.append(i == 0 ? ": " : ", ").append(args[i]);
		}
		return text.append(']').toString();
	}

	/**
	 * This and the aliases below all answer exactly as get does.
	 */
	public static String getString(final int number, final Object... args) {
		return get(number, args);
	}

	public static String getMessage(final int number, final Object... args) {
		return get(number, args);
	}

	public static String format(final int number, final Object... args) {
		return get(number, args);
	}

	public static String formatMessage(final int number, final Object... args) {
		return get(number, args);
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}
}
