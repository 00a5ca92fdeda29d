package com.lorvoria.editlive.applets;

import com.lorvoria.editlive.EditorBean;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.java2.config.ConfigDocument;

import accessibility.AppletParameter;
import accessibility.HtmlSourceLoader;
import accessibility.Optional;
import accessibility.PluginDescriptor;
import accessibility.PluginIndex;
import accessibility.Task;
import accessibility.XmlParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Finds the plugins the configuration (setXML) lists under "plugins": each entry's "class" is a
 * class on the class path whose startup task creates it and, when it is a Runnable, runs it; an
 * entry without one that names a built-in plugin loads it from its jar under the plugins URL. XML
 * that does not parse lists no plugins: the controller reports it when it loads the configuration.
 */
final class ConfigLoader {
    private ConfigLoader() {
    }

    static Collection<PluginDescriptor> loadPlugins(final HtmlSourceLoader params, final EditorController controller,
            final URL documentBase, final EditorBean bean) {
        final Collection<PluginDescriptor> plugins = new ArrayList<PluginDescriptor>();
        final String xml = ConfigDecoder.decode(params.get(AppletParameter.setXML));
        // No setXML parameter, or an empty one, means no plugins.
        if (xml.isEmpty()) {
            return plugins;
        }
        final ConfigDocument config;
        try {
            config = new ConfigDocument(XmlParser.parse(xml));
        } catch (final Exception e) {
            return plugins;
        }
        for (final Map<String, String> entry : config.getList("plugins")) {
            if (entry.containsKey("class")) {
                // An explicit class is used even when the entry also has a name; the name passes
                // as found, null when absent.
                plugins.add(PluginDescriptor.forClass(entry.get("name"), entry.get("class")));
            } else {
                // A missing plugins URL becomes an empty Optional; each returned task is its own
                // descriptor, so one entry may add none or several, all under its name.
                for (final Task load : PluginIndex.loadTask(Optional.ofNullable(controller.getPluginsUrl()), entry.get("name"), null)) {
                    plugins.add(new PluginDescriptor(entry.get("name"), load));
                }
            }
        }
        // A new list each call, in the order of the configuration's entries.
        return plugins;
    }
}
