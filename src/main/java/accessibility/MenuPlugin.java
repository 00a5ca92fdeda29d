package accessibility;

/** A plugin entry of the applet menu: its name and the page's JavaScript function it calls. */
public final class MenuPlugin {
    public final String name;
    public final String function;

    public MenuPlugin(final String name, final String function) {
        this.name = name;
        this.function = function;
    }
}
