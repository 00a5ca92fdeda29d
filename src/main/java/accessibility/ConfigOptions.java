package accessibility;

import com.lorvoria.editlive.java2.config.ConfigDocument;

import org.w3c.dom.Element;

/**
 * Editor options from the configuration: the applet's plugin menu entry (element pluginMenu with
 * name and function) and whether content loads on the event thread (root attribute
 * loadOnEventThread, true unless "false").
 */
public class ConfigOptions {
    private final ConfigDocument config;

    public ConfigOptions(final ConfigDocument config, final HtmlSourceLoader params) {
        this.config = config;
    }

    public Optional<MenuPlugin> getPluginMenu() {
        final Element e = config.getElement("pluginMenu");
        // A missing pluginMenu gives empty; missing name or function attributes come through as
        // empty strings.
        return e == null ? Optional.<MenuPlugin>empty() : Optional.of(new MenuPlugin(e.getAttribute("name"), e.getAttribute("function")));
    }

    public boolean loadOnEventThread() {
        // Only "false", in any case, turns it off; a missing or other value means true.
        return !"false".equalsIgnoreCase(config.getItem().getSetting("loadOnEventThread"));
    }
}
