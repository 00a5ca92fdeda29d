package accessibility;

import java.util.Locale;

import javax.swing.JComponent;

/** The language of the editors made from now on: their components take it as their locale. */
public final class Localization {
    private static Locale locale = Locale.getDefault();

    /** Stops an editor start that has no configuration at all: the bean then shows its error message. */
    public static final Task errorHandler = new Task() {
        @Override
        public void run() {
            // Throws so the start stops instead of going on without a configuration.
            throw new IllegalStateException("No editor configuration could be loaded");
        }
    };

    private Localization() {
    }

    /** Makes the chosen language the one new components take. */
    public static void load() {
        // Affects only components created afterwards; existing ones keep their locale.
        JComponent.setDefaultLocale(locale);
    }

    /** Chooses the language by its name, as Locale.toString writes it (en_US). */
    public static void setLocale(final String name) {
        // The appended "__" ensures three parts. "en" gives "en", "", "". "de_DE_POSIX" gives
        // "de", "DE", "POSIX__", and the trailing underscores are trimmed.
        final String[] parts = (name + "__").split("_", 3);
        locale = new Locale(parts[0], parts[1], parts[2].replaceAll("_+$", ""));
        load();
    }
}
