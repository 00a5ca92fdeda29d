package accessibility;

/** How a plugin is started: BACKGROUND plugins are constructed later on the event thread. */
public enum PluginKind {
	/**
	 * The only kind there is, so every plugin starts this way.
	 */
	BACKGROUND
}
