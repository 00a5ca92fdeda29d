package accessibility;

import java.net.URL;

/** A plugin class and the jar it is loaded from. */
public final class PluginClassRef {
	public final URL jarUrl;
	public final NonEmptyString className;

	private PluginClassRef(final URL jarUrl, final NonEmptyString className) {
		this.jarUrl = jarUrl;
		this.className = className;
	}

	/**
	 * Both values are stored unchanged; the constructor is reached only through this method.
	 */
	public static PluginClassRef of(final URL jarUrl, final NonEmptyString className) {
		return new PluginClassRef(jarUrl, className);
	}
}
