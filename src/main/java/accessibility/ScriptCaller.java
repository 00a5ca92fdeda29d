/*
 * Calls a named JavaScript function on the page's window with a call's arguments and returns what
 * the page returned. The window is obtained through a LazyValue.
 */
package accessibility;

import com.lorvoria.editlive.applet.JSFunctionCall;

import netscape.javascript.JSObject;

/** Calls JavaScript functions on the page's window. */
public final class ScriptCaller {
    private final LazyValue<JSObject> window;

    private ScriptCaller(final LazyValue<JSObject> window) {
        this.window = window;
    }

    public static ScriptCaller forWindow(final LazyValue<JSObject> window) {
        return new ScriptCaller(window);
    }

    /** The function's result. */
    public Object call(final JSFunctionCall call) {
        // The window is resolved on each call, not at construction. The argument list is passed as
        // an array.
        return window.get().call(call.name, call.args.toArray());
    }
}
