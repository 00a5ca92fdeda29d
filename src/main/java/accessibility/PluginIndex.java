package accessibility;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginIndex {

    public static Map<String, PluginDef> getDefaultPlugins() {
        // With no source URL, every plugin class resolves to the fallback jar location.
        return indexByName(readPluginList(Optional.<URL>empty()));
    }

    public static Map<String, PluginDef> getPlugins(URL source) {
        return indexByName(readPluginList(Optional.of(source)));
    }

    /**
     * Later plugins with the same name replace earlier ones, so each name maps to the last
     * definition in list order.
     */
    private static Map<String, PluginDef> indexByName(List<PluginDef> plugins) {
        FieldMapper<PluginDef, String> nameOf = new FieldMapper<PluginDef, String>() {
            @Override
            public String apply(PluginDef item) {
                return item.nameValue.get();
            }
        };
        Map<String, PluginDef> byName = new HashMap<>();
        for (PluginDef plugin : plugins) {
            byName.put(nameOf.apply(plugin), plugin);
        }
        return byName;
    }

    private static List<PluginDef> readPluginList(Optional<URL> source) {
        return new DefaultPluginList(source).get();
    }

}
