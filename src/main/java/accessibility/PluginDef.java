package accessibility;

import java.util.List;

/** A named plugin: how it starts and the classes that make it up. */
public final class PluginDef {
	public final LazyValue<String> nameValue;
	public final PluginKind kind;
	public final List<PluginClassRef> classes;

	/**
	 * The name is held as a constant value. The list is kept as passed, not copied, so later
	 * changes to it show here.
	 */
	private PluginDef(final String name, final PluginKind kind, final List<PluginClassRef> classes) {
		this.nameValue = ConstantValue.of(name);
		this.kind = kind;
		this.classes = classes;
	}

	public static PluginDef create(final String name, final PluginKind kind, final List<PluginClassRef> classes) {
		return new PluginDef(name, kind, classes);
	}
}
