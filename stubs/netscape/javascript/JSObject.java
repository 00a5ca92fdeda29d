/*
 * Stand-in for the browser's JavaScript window, which a browser's Java plug-in handed to an
 * applet. No browser hosts applets on JDK 17, so getWindow returns a window whose call and eval
 * print each call and its arguments to standard output and return null.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject {
	protected JSObject() {
	}

	public static JSObject getWindow(final Applet applet) {
		return new JSObject();
	}

	public Object call(final String methodName, final Object... args) {
		System.out.println("JSObject.call " + methodName + " " + Arrays.deepToString(args));
		return null;
	}

	public Object eval(final String script) {
		System.out.println("JSObject.eval " + script);
		return null;
	}
}
