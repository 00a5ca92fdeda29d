/*
 * Builds a task that, each time it runs, measures the height the editor's content prefers and
 * passes that number to the page's named script function.
 */
package accessibility;

import com.lorvoria.editlive.common.EditorController;

import java.applet.Applet;
import java.awt.Component;
import java.util.Arrays;

import netscape.javascript.JSObject;

/** Tells the page the height the editor's content needs, through its heightCallback function. */
public final class HeightCallback {
    private HeightCallback() {
    }

    public static Task create(final String function, final Applet applet, final Component editorPanel, final EditorController controller) {
        return new Task() {
            @Override
            public void run() {
                // Uses the editor pane's view once the controller has one, else the outer panel,
                // so a height can be reported before the pane exists.
                final Component content = controller.getEditorPane() == null ? editorPanel : controller.getEditorPane().getView();
                // The page window is supplied as a LazyValue, so it is looked up only when needed.
                ScriptCaller.forWindow(new LazyValue<JSObject>() {
                    public JSObject get() {
                        return JSObject.getWindow(applet);
                    }
                }).call(JsCalls.create(function, Arrays.<Object>asList(content.getPreferredSize().height)));
            }
        };
    }
}
