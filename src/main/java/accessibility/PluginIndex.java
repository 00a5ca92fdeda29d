package accessibility;

import com.lorvoria.editlive.ELJBean;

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
     * Starts the built-in plugin of that name: each of its classes loads from its jar (under the
     * source URL, else the fallback), downloaded once through the class loader cache, and is made
     * with the bean; a BACKGROUND plugin loads on a background thread. Empty for any other name.
     */
    public static Optional<Task> loadTask(final Optional<URL> source, final String name, final ELJBean bean) {
        return Optional.ofNullable(indexByName(readPluginList(source)).get(name)).map(new FieldMapper<PluginDef, Task>() {
            @Override
            public Task apply(final PluginDef plugin) {
                return new Task() {
                    @Override
                    public void run() {
                        final boolean background = plugin.kind == PluginKind.BACKGROUND;
                        for (final PluginClassRef ref : plugin.classes) {
                            final Task load = PluginLoadTask.create(bean, source, ref.className, Optional.of(name),
                                    new ClassLoaderCache().getClassLoader(ref.jarUrl), background);
                            if (background) {
                                BackgroundExecutor.execute(load);
                            } else {
                                load.run();
                            }
                        }
                    }
                };
            }
        });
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
