package accessibility;

import com.lorvoria.editlive.applet.JSFunctionCall;

import java.util.ArrayList;
import java.util.List;

import netscape.javascript.JSObject;

/**
 * The applet's way to the page's JavaScript. With a jsCallback function every call goes through it,
 * as jsCallback(function, args...); without one the function is called itself.
 */
public final class JsBridges {
    private final ScriptCaller caller;
    private final Optional<String> callback;

    private JsBridges(final LazyValue<JSObject> window, final Optional<String> callback) {
        this.caller = ScriptCaller.forWindow(window);
        this.callback = callback;
    }

    public static JsBridges create(final LazyValue<JSObject> window, final Optional<String> callback) {
        return new JsBridges(window, callback);
    }

    public Object call(final JSFunctionCall call) {
        // Without a jsCallback, the call goes to the page unchanged.
        if (callback.isEmpty()) {
            return caller.call(call);
        }
        final List<Object> args = new ArrayList<Object>();
        // The function name becomes the first argument. For example, f(1, 2) with callback cb is
        // sent as cb("f", 1, 2).
        args.add(call.name);
        args.addAll(call.args);
        return caller.call(JsCalls.create(callback.get(), args));
    }
}
