package accessibility;

import java.util.Locale;

/** Picks the paste mode for a kind of paste from the import options. */
public final class PasteModeSelector {
    private final EditorContext config;

    public PasteModeSelector(final EditorContext config) {
        this.config = config;
    }

    /**
     * NONE for a read-only editor; else the import setting named by the kind (plainText, htmlImport,
     * wordImport, excelImport) holding a PasteMode name; else plain text for plain data and
     * embedded styles for HTML.
     */
    public PasteMode select(final EditableTextComponent editor, final String kind, final String mimeType) {
        if (!editor.isEditable()) {
            return PasteMode.NONE;
        }
        // The setting matches a mode name after trimming and upper-casing, so " plain_text " gives
        // PLAIN_TEXT. A null or unknown setting falls through to the default below.
        final String setting = config.getImportOptions().getSetting(kind);
        for (final PasteMode mode : PasteMode.values()) {
            if (setting != null && mode.name().equals(setting.trim().toUpperCase(Locale.ROOT))) {
                return mode;
            }
        }
        // The default needs a non-null mimeType. The plainText kind always pastes plain text, even
        // when the data is HTML.
        return "plainText".equals(kind) || !mimeType.contains("html") ? PasteMode.PLAIN_TEXT : PasteMode.HTML_STYLED_EMBEDDED;
    }
}
