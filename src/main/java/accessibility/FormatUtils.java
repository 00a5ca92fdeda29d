package accessibility;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/** Re-applies formatting to a document range, so its views are built again. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /** Notifies a change of the range's character attributes (none added), which rebuilds its views. */
    public static void apply(final int offset, final int length, final StyledDocument document, final EventBus bus) {
        // Merging an empty set changes no attribute but still fires the change that rebuilds
        // views.
        document.setCharacterAttributes(offset, length, SimpleAttributeSet.EMPTY, false);
    }
}
