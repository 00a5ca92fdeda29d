package accessibility;

import java.awt.Component;
import java.awt.event.FocusEvent;

/** The component that embeds the bean: it receives the editor's focus events as its own. */
public interface EditorHost {
    /**
     * Takes a focus event of the editor, to be passed on as the host's.
     */
    void dispatchFocus(FocusEvent event);

    Component getSourceComponent();
}
