package accessibility;

import com.lorvoria.editlive.applet.JSFunctionCall;
import com.lorvoria.editlive.common.EventListener;
import com.lorvoria.editlive.common.TextEvent;

import java.util.Arrays;

/**
 * Sends the editor's JavaScript calls (event 338) through the applet's bridge. With IBM
 * integration (an IBMFieldName) it also tells the page, once the editor is loaded (228), which
 * field the editor serves: focusCallback(appletName, fieldName). The print and switch-mode
 * callbacks have no event in the code that would call them.
 */
public final class IbmFocusPlugin implements EventListener {
    private final JsBridges bridge;
    private final String appletName;
    private final String fieldName;
    private final String focusCallback;

    public IbmFocusPlugin(final JsBridges bridge, final String appletName, final String fieldName, final String focusCallback,
            final String printCallback, final Optional<String> switchModeCallback) {
        this.bridge = bridge;
        this.appletName = appletName;
        this.fieldName = fieldName;
        this.focusCallback = focusCallback;
    }

    public void raiseEvent(final TextEvent event) {
        // Event 338 is forwarded only when its extra object is a JSFunctionCall; otherwise it is
        // dropped.
        if (event.getActionCommand() == 338 && event.getExtraObject() instanceof JSFunctionCall) {
            bridge.call((JSFunctionCall) event.getExtraObject());
        } else if (event.getActionCommand() == 228 && fieldName != null && focusCallback != null) {
            bridge.call(JsCalls.create(focusCallback, Arrays.<Object>asList(appletName, fieldName)));
        }
    }
}
