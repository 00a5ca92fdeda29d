package accessibility;

import com.lorvoria.editlive.applet.JSFunctionCall;

import java.util.Arrays;
import java.util.List;

/** Builds the applet's JavaScript calls. */
public final class JsCalls {
    private JsCalls() {
    }

    /**
     * The arguments are passed to the function in list order.
     */
    public static JSFunctionCall create(final String function, final List<Object> args) {
        return new JSFunctionCall(function, args);
    }

    /** A screenshot's answer: callback(requestId, base64 PNG, width, height, context). */
    public static JSFunctionCall screenshot(final String callback, final String requestId, final String png, final int width, final int height, final String context) {
        // The argument order is fixed. Width and height go as boxed Integers.
        return new JSFunctionCall(callback, Arrays.<Object>asList(requestId, png, width, height, context));
    }

    /** A call with the editor's content and mode as its arguments. */
    public static JSFunctionCall createWithState(final String function, final String content, final String mode) {
        // Content comes first, then mode.
        return new JSFunctionCall(function, Arrays.<Object>asList(content, mode));
    }
}
