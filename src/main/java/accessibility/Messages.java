/*
 * Looks up a numbered message without arguments through MessageBundle, so getString(1618) gives
 * "[1618]".
 */
package accessibility;

import java.util.Locale;

/** Numbered message lookups, answered by MessageBundle. */
public final class Messages {
    private Messages() {
    }

    public static String getString(final int number) {
        return MessageBundle.get(number);
    }

    public static Locale getLocale() {
        return MessageBundle.getLocale();
    }
}
