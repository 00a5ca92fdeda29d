package accessibility;

import com.lorvoria.editlive.java2.config.ConfigDocument;
import com.lorvoria.editlive.java2.config.ConfigItem;
import com.lorvoria.editlive.view.style.StyleManager;

/** The editor's shared settings, as the kit and paste handlers see them. */
public interface EditorContext {
    /**
     * The configuration that the default settings methods read from.
     */
    ConfigDocument getConfig();

    /** The editor's style manager, told when pasted style rules join the document. */
    StyleManager getStyleManager();

    /** The editor settings: the configuration's root item. */
    default ConfigItem getSettings() {
        return getConfig().getItem();
    }

    /** The settings the HTML import reads (paste mode of each kind, empty-node handling). */
    default ConfigItem getImportOptions() {
        // By default the whole settings item; implementations may give a narrower one.
        return getSettings();
    }
}
